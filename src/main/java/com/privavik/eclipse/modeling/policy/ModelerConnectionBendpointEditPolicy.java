/*
 * Turns GEF bendpoint requests into undoable commands on a connection model. The three request
 * hooks share one factory, which converts the request location into connection coordinates and
 * builds a command tagged with an operation kind. The command checks the index against the current
 * bendpoint list. execute snapshots the list and the touched flag, then inserts, replaces or
 * removes one bendpoint, and undo restores the snapshot. A host whose model is not an
 * IBendableConnection gets a null command.
 */
package com.privavik.eclipse.modeling.policy;

import com.privavik.eclipse.modeling.core.ModelerMessages;
import com.privavik.eclipse.modeling.model.IBendableConnection;
import com.privavik.eclipse.modeling.model.ModelerBendpoint;

import java.util.ArrayList;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.BendpointEditPolicy;
import org.eclipse.gef.requests.BendpointRequest;

/**
 * Lets the user add, move and remove bendpoints of a connection whose model is an
 * IBendableConnection. Each change is an undoable command that marks the connection touched.
 */
public class ModelerConnectionBendpointEditPolicy extends BendpointEditPolicy {

	/**
	 * These are the operation kinds the command branches on; execute treats any kind other than
	 * CREATE and MOVE as a delete.
	 */
	private static final int CREATE = 0;

	private static final int MOVE = 1;

	private static final int DELETE = 2;

	protected Command getCreateBendpointCommand(BendpointRequest request) {
		return createCommand(request, CREATE, ModelerMessages.Bendpoint_create);
	}

	protected Command getMoveBendpointCommand(BendpointRequest request) {
		return createCommand(request, MOVE, ModelerMessages.Bendpoint_move);
	}

	protected Command getDeleteBendpointCommand(BendpointRequest request) {
		return createCommand(request, DELETE, ModelerMessages.Bendpoint_delete);
	}

	private Command createCommand(BendpointRequest request, int kind, String label) {
		if (!(getHost().getModel() instanceof IBendableConnection))
			return null;
		// The point is copied so that the translation below does not change the request's own
		// location.
		Point location = request.getLocation().getCopy();
		// This converts absolute coordinates into the connection's relative ones, which are the
		// coordinates the stored bendpoints use.
		getConnection().translateToRelative(location);
		return new BendpointCommand(label, (IBendableConnection) getHost().getModel(), kind,
				request.getIndex(), location);
	}

	private static class BendpointCommand extends Command {

		private final IBendableConnection connection;

		private final int kind;

		private final int index;

		private final Point location;

		private ArrayList oldBendpoints;

		private boolean oldTouched;

		BendpointCommand(String label, IBendableConnection connection, int kind, int index, Point location) {
			super(label);
			this.connection = connection;
			this.kind = kind;
			this.index = index;
			this.location = location;
		}

		public boolean canExecute() {
			int size = connection.getBendpoints().size();
			// A create may use index size, which appends at the end, while move and delete need an
			// existing index. For example, with 2 bendpoints a create accepts 0 to 2, and a move
			// or delete accepts 0 or 1.
			return kind == CREATE ? index >= 0 && index <= size : index >= 0 && index < size;
		}

		public void execute() {
			// The snapshot is retaken on every execute, so a redo after an undo records the state
			// again before changing it.
			oldBendpoints = new ArrayList(connection.getBendpoints());
			oldTouched = connection.getTouched();
			// The connection is marked touched even when the operation is a delete.
			connection.setTouched(true);
			if (kind == CREATE)
				connection.insertBendpoint(index, new ModelerBendpoint(location));
			else if (kind == MOVE)
				connection.setBendpoint(index, new ModelerBendpoint(location));
			else
				connection.removeBendpoint(index);
		}

		public void undo() {
			connection.setTouched(oldTouched);
			// A fresh copy is handed over so that later edits of the live list cannot alter the
			// saved snapshot.
			connection.setBendpoints(new ArrayList(oldBendpoints));
		}
	}
}
