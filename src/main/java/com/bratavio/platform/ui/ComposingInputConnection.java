/*
 * Wraps another InputConnection and passes each call through to it, returning false, 0 or null, or
 * doing nothing, when no target is set. It also tracks whether an input method composition is
 * open. setComposingText opens one, and the next finishComposingText or commitText that reaches a
 * target closes it. Closing calls afterTextChanged on each watcher with the shared editable. For
 * example, setComposingText("he"), setComposingText("hel") and then commitText("hello") give one
 * notification, after the commit, rather than one per keystroke.
 */
package com.bratavio.platform.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import java.util.ArrayList;

public final class ComposingInputConnection implements InputConnection {

    private InputConnection target;
    /**
     * True from the first setComposingText until a finish or commit runs against a non-null
     * target; callers read it through isComposing.
     */
    private boolean composing = false;

    private Editable editable;
    private ArrayList<TextWatcher> textWatchers;

    /**
     * The watcher list is kept by reference, so watchers added to that list later are notified as
     * well.
     */
    public ComposingInputConnection(InputConnection target, Editable editable, ArrayList<TextWatcher> textWatchers) {
        super();
        this.target = target;
        this.editable = editable;
        this.textWatchers = textWatchers;
    }

    /**
     * Swapping or clearing the target leaves the composing flag as it is, so a composition begun
     * on the old target is closed by the next finish or commit on the new one.
     */
    public void setTarget(InputConnection target) {
        this.target = target;
    }

    public boolean isComposing() {
        return composing;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        // Set before the null check, so a composition started with no target still counts as open
        // and is reported once a target exists and text is finished or committed.
        composing = true;
        return target != null && target.setComposingText(text, newCursorPosition);
    }

    @Override
    public boolean finishComposingText() {
        boolean ret = false;
        if (target != null) {
            // The target handles the request before any watcher runs, so afterTextChanged comes
            // after the target's change.
            ret = target.finishComposingText();
            // Only an open composition notifies; a finish with no target leaves composing true for
            // a later call.
            if ( composing ) {
                composing = false;
                for ( TextWatcher textWatcher : textWatchers )
                    textWatcher.afterTextChanged(editable);
            }
        }
        return ret;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        boolean ret = false;
        if (target != null) {
            ret = target.commitText(text, newCursorPosition);
            // A plain commit with no prior setComposingText notifies nobody; after a composition
            // it closes it just as finishComposingText does.
            if ( composing ) {
                composing = false;
                for ( TextWatcher textWatcher : textWatchers )
                    textWatcher.afterTextChanged(editable);
            }
        }
        return ret;
    }

    @Override
    public boolean beginBatchEdit() {
        return target != null && target.beginBatchEdit();
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        return target != null && target.clearMetaKeyStates(states);
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        return target != null && target.commitCompletion(text);
    }

    @Override
    public boolean deleteSurroundingText(int leftLength, int rightLength) {
        return target != null && target.deleteSurroundingText(leftLength, rightLength);
    }

    @Override
    public boolean endBatchEdit() {
        return target != null && target.endBatchEdit();
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        return (target == null)? 0 : target.getCursorCapsMode(reqModes);
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request,
            int flags) {
        return (target == null)? null : target.getExtractedText(request, flags);
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags) {
        return (target == null)? null : target.getTextAfterCursor(n,  flags);
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        return (target == null)? null : target.getTextBeforeCursor(n,  flags);
    }

    @Override
    public boolean performContextMenuAction(int id) {
        return target != null && target.performContextMenuAction(id);
    }

    @Override
    public boolean performEditorAction(int actionCode) {
        return target != null && target.performEditorAction(actionCode);
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        return target != null && target.performPrivateCommand(action, data);
    }

    @Override
    public boolean reportFullscreenMode(boolean enabled) {
        return target != null && target.reportFullscreenMode(enabled);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        return target != null && target.sendKeyEvent(event);
    }

    @Override
    public boolean setSelection(int start, int end) {
        return target != null && target.setSelection(start, end);
    }

    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        return target != null && target.commitCorrection(correctionInfo);
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        return (target == null)? null : target.getSelectedText(flags);
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        // Marking an existing region as composing does not set the flag, so a commit after only
        // this call notifies no watchers.
        return target != null && target.setComposingRegion(start, end);
    }

    @Override
    public boolean requestCursorUpdates(int cursorUpdateMode) {
        return target != null && target.requestCursorUpdates(cursorUpdateMode);
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        return target != null && target.commitContent(inputContentInfo, flags, opts);
    }

    @Override
    public Handler getHandler() {
        return target != null ? target.getHandler() : null;
    }

    @Override
    public void closeConnection() {
        if (target != null) {
            target.closeConnection();
        }
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        return target != null && target.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }

}
