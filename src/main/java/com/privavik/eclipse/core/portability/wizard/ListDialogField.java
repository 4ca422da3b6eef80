package com.privavik.eclipse.core.portability.wizard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A list of elements shown in a table, with a column of buttons beside it. The buttons named as
 * remove, up and down buttons are handled by the field; every other button, the selection and
 * double-clicks go to the IListAdapter. The IDialogFieldListener is told when the elements change.
 */
public class ListDialogField extends DialogField {

	/**
	 * Column headers for a table with several columns; the label provider should then be an
	 * ITableLabelProvider.
	 */
	public static class ColumnsDescription {

		private final String[] headers;

		private final boolean drawLines;

		public ColumnsDescription(String[] headers, boolean drawLines) {
			this.headers = headers.clone();
			this.drawLines = drawLines;
		}
	}

	private static final int VISIBLE_ROWS = 6;

	private final IListAdapter listAdapter;

	private final String[] buttonLabels;

	private final boolean[] buttonsEnabled;

	private final ILabelProvider labelProvider;

	private final List elements = new ArrayList();

	private ColumnsDescription columns;

	private int removeButtonIndex = -1;

	private int upButtonIndex = -1;

	private int downButtonIndex = -1;

	private TableViewer viewer;

	private Composite buttonBox;

	private Button[] buttons;

	/**
	 * @param adapter receives custom button presses, selection changes and double-clicks
	 * @param buttonLabels one button per label, in this order; a null label leaves a gap
	 * @param labelProvider labels the elements (an ITableLabelProvider for several columns)
	 */
	public ListDialogField(IListAdapter adapter, String[] buttonLabels, ILabelProvider labelProvider) {
		this.listAdapter = adapter;
		this.buttonLabels = buttonLabels == null ? new String[0] : buttonLabels.clone();
		this.buttonsEnabled = new boolean[this.buttonLabels.length];
		for (int i = 0; i < buttonsEnabled.length; i++) {
			buttonsEnabled[i] = true;
		}
		this.labelProvider = labelProvider;
	}

	/**
	 * Must be called before the table is created.
	 */
	public void setTableColumns(ColumnsDescription columns) {
		this.columns = columns;
	}

	public void setRemoveButtonIndex(int index) {
		removeButtonIndex = index;
		updateButtonState();
	}

	public void setUpButtonIndex(int index) {
		upButtonIndex = index;
		updateButtonState();
	}

	public void setDownButtonIndex(int index) {
		downButtonIndex = index;
		updateButtonState();
	}

	/**
	 * Label (if any) in the first column, the buttons in the last one and the table in between.
	 */
	public void doFillIntoGrid(Composite parent, int nColumns) {
		int tableSpan = nColumns - 1;
		if (getLabelText().length() > 0) {
			getLabelControl(parent).setLayoutData(labelData(true));
			tableSpan--;
		}
		Control table = getListControl(parent);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.horizontalSpan = Math.max(1, tableSpan);
		gd.heightHint = ((Table) table).getItemHeight() * VISIBLE_ROWS;
		table.setLayoutData(gd);

		Composite box = getButtonBox(parent);
		box.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
	}

	/**
	 * Creates the table on first call (parent must then be given); later calls return it.
	 */
	public Control getListControl(Composite parent) {
		if (viewer == null) {
			createViewer(parent);
		}
		return viewer.getControl();
	}

	private void createViewer(Composite parent) {
		Table table = new Table(parent, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL
				| SWT.H_SCROLL);
		if (columns != null) {
			TableLayout layout = new TableLayout();
			for (int i = 0; i < columns.headers.length; i++) {
				TableColumn column = new TableColumn(table, SWT.LEFT);
				column.setText(columns.headers[i]);
				layout.addColumnData(new ColumnWeightData(1, 40, true));
			}
			table.setLayout(layout);
			table.setHeaderVisible(true);
			table.setLinesVisible(columns.drawLines);
		}
		table.setEnabled(isEnabled());
		viewer = new TableViewer(table);
		viewer.setContentProvider(new IStructuredContentProvider() {
			public Object[] getElements(Object input) {
				return elements.toArray();
			}

			public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			}

			public void dispose() {
			}
		});
		viewer.setLabelProvider(labelProvider);
		viewer.setInput(elements);
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateButtonState();
				if (listAdapter != null) {
					listAdapter.selectionChanged(ListDialogField.this);
				}
			}
		});
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				if (listAdapter != null) {
					listAdapter.doubleClicked(ListDialogField.this);
				}
			}
		});
	}

	private Composite getButtonBox(Composite parent) {
		if (buttonBox == null) {
			buttonBox = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout(1, false);
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			buttonBox.setLayout(layout);
			buttons = new Button[buttonLabels.length];
			for (int i = 0; i < buttonLabels.length; i++) {
				if (buttonLabels[i] == null) {
					new Label(buttonBox, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
							false, false));
					continue;
				}
				final int index = i;
				Button button = new Button(buttonBox, SWT.PUSH);
				button.setText(buttonLabels[i]);
				GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
				gd.widthHint = Math.max(button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x, 80);
				button.setLayoutData(gd);
				button.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						buttonPressed(index);
					}
				});
				buttons[i] = button;
			}
			updateButtonState();
		}
		return buttonBox;
	}

	private void buttonPressed(int index) {
		if (index == removeButtonIndex) {
			removeSelected();
		} else if (index == upButtonIndex) {
			moveSelected(-1);
		} else if (index == downButtonIndex) {
			moveSelected(1);
		} else if (listAdapter != null) {
			listAdapter.customButtonPressed(this, index);
		}
	}

	private void removeSelected() {
		List selected = getSelectedElements();
		if (selected.isEmpty()) {
			return;
		}
		elements.removeAll(selected);
		viewer.refresh();
		if (!viewer.getSelection().isEmpty()) {
			viewer.setSelection(StructuredSelection.EMPTY);
		}
		updateButtonState();
		dialogFieldChanged();
	}

	/**
	 * Moves every selected element one place up (direction -1) or down (direction 1), as long as
	 * the block does not leave the list.
	 */
	private void moveSelected(int direction) {
		List selected = getSelectedElements();
		if (!canMove(selected, direction)) {
			return;
		}
		int size = elements.size();
		int start = direction < 0 ? 0 : size - 1;
		for (int i = start; i >= 0 && i < size; i -= direction) {
			Object element = elements.get(i);
			if (selected.contains(element)) {
				elements.set(i, elements.get(i + direction));
				elements.set(i + direction, element);
			}
		}
		viewer.refresh();
		viewer.setSelection(new StructuredSelection(selected), true);
		dialogFieldChanged();
	}

	private boolean canMove(List selected, int direction) {
		if (selected.isEmpty()) {
			return false;
		}
		int edge = direction < 0 ? 0 : elements.size() - 1;
		return !selected.contains(elements.get(edge));
	}

	/**
	 * Enables or disables one button. The remove, up and down buttons are also disabled while
	 * they have nothing to act on, and all buttons while the field is disabled.
	 */
	public void enableButton(int index, boolean enable) {
		if (index >= 0 && index < buttonsEnabled.length) {
			buttonsEnabled[index] = enable;
			updateButtonState();
		}
	}

	private void updateButtonState() {
		if (buttons == null) {
			return;
		}
		List selected = getSelectedElements();
		for (int i = 0; i < buttons.length; i++) {
			if (!isOkToUse(buttons[i])) {
				continue;
			}
			boolean enable = isEnabled() && buttonsEnabled[i];
			if (i == removeButtonIndex) {
				enable = enable && !selected.isEmpty();
			} else if (i == upButtonIndex) {
				enable = enable && canMove(selected, -1);
			} else if (i == downButtonIndex) {
				enable = enable && canMove(selected, 1);
			}
			buttons[i].setEnabled(enable);
		}
	}

	/**
	 * A copy of the elements in list order.
	 */
	public List getElements() {
		return new ArrayList(elements);
	}

	/**
	 * Replaces all elements and tells the listener.
	 */
	public void setElements(Collection newElements) {
		elements.clear();
		if (newElements != null) {
			elements.addAll(newElements);
		}
		if (viewer != null) {
			viewer.refresh();
		}
		updateButtonState();
		dialogFieldChanged();
	}

	/**
	 * Appends an element, selects it and tells the listener.
	 */
	public void addElement(Object element) {
		elements.add(element);
		if (viewer != null) {
			viewer.add(element);
			viewer.setSelection(new StructuredSelection(element), true);
		}
		updateButtonState();
		dialogFieldChanged();
	}

	/**
	 * The selected elements in list order; empty before the table exists.
	 */
	public List getSelectedElements() {
		List result = new ArrayList();
		if (viewer == null || !isOkToUse(viewer.getControl())) {
			return result;
		}
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		for (Iterator it = elements.iterator(); it.hasNext();) {
			Object element = it.next();
			if (selection.toList().contains(element)) {
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * Redraws the elements, for example after one of them was changed in place.
	 */
	public void refresh() {
		if (viewer != null && isOkToUse(viewer.getControl())) {
			viewer.refresh();
		}
		updateButtonState();
	}

	protected void updateEnableState() {
		super.updateEnableState();
		if (viewer != null && isOkToUse(viewer.getControl())) {
			viewer.getControl().setEnabled(isEnabled());
		}
		updateButtonState();
	}
}
