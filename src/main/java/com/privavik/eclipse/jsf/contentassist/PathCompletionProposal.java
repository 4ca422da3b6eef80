/*
 * A completion proposal for one path segment that, when a directory entry is accepted with a slash
 * or backslash, inserts the name followed by "/" so the next segment can be typed at once. The
 * constructor asserts a non-null replacement and non-negative offset and length, then stores the
 * display data. apply replaces the stored range and records where the caret should land, and
 * getSelection later reports that position as an empty selection.
 */
package com.privavik.eclipse.jsf.contentassist;

import org.eclipse.jface.text.Assert;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class PathCompletionProposal
  implements ICompletionProposal, ICompletionProposalExtension
{

  /**
   * Either separator accepts the proposal, but apply always appends a forward slash for
   * directories.
   */
  private static final char TRIGGERS[] = {
    '/', '\\'
  };
  private final boolean isFile;
  private int fReplacementOffset;
  private int fReplacementLength;
  private String fReplacementString;
  private Image fImage;
  private String fDisplayString;
  private IContextInformation fContextInformation;
  private String fAdditionalProposalInfo;
  /**
   * Starts at the replacement offset, so getSelection places the caret there until a successful
   * apply moves it past the inserted text.
   */
  private int newCursorPosition;

  public PathCompletionProposal(String replacementString, int replacementOffset, int replacementLength, Image image, String displayString, IContextInformation contextInformation, String additionalProposalInfo, boolean isFile)
  {
    newCursorPosition = replacementOffset;
    this.isFile = isFile;
    Assert.isNotNull(replacementString);
    Assert.isTrue(replacementOffset >= 0);
    Assert.isTrue(replacementLength >= 0);
    fReplacementString = replacementString;
    fReplacementOffset = replacementOffset;
    fReplacementLength = replacementLength;
    fImage = image;
    fDisplayString = displayString;
    fContextInformation = contextInformation;
    fAdditionalProposalInfo = additionalProposalInfo;
  }

  public void apply(IDocument document)
  {
    // '\n' is not a separator, so this form never appends "/" even for a directory.
    apply(document, '\n', fReplacementOffset);
  }

  public void apply(IDocument document, char trigger, int cursorOffset)
  {
    String replacement = fReplacementString;
    // Example: replacement "WEB-INF" for a directory accepted with '\\' inserts "WEB-INF/".
    if(!isFile && (trigger == '/' || trigger == '\\'))
      replacement = (new StringBuffer(String.valueOf(fReplacementString))).append("/").toString();
    try
    {
      document.replace(fReplacementOffset, fReplacementLength, replacement);
      // Example: offset 10 with "WEB-INF/" (8 characters) puts the caret at 18; if replace throws
      // BadLocationException, the caret position keeps its previous value.
      newCursorPosition = fReplacementOffset + replacement.length();
    }
    catch(BadLocationException bl) { }
  }

  public String getAdditionalProposalInfo()
  {
    return fAdditionalProposalInfo;
  }

  public IContextInformation getContextInformation()
  {
    return fContextInformation;
  }

  public int getContextInformationPosition()
  {
    // -1 indicates no context information position.
    return -1;
  }

  public String getDisplayString()
  {
    // Falls back to the replacement text when no display string was given.
    if(fDisplayString != null)
      return fDisplayString;
    else
      return fReplacementString;
  }

  public Image getImage()
  {
    return fImage;
  }

  public Point getSelection(IDocument document)
  {
    return new Point(newCursorPosition, 0);
  }

  public char[] getTriggerCharacters()
  {
    return TRIGGERS;
  }

  public boolean isValidFor(IDocument document, int offset)
  {
    // Reports itself valid for any document and offset.
    return true;
  }
}
