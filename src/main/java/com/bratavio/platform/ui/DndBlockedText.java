/*
 * Builds the user-facing text for do-not-disturb blocking from the application context's string
 * resources. The toast and message builders make the same choice of label. Both flags pick the
 * calling-and-messaging label, and calls alone pick the calling label. Every other case, including
 * neither flag, picks the messaging label. resolveBlockedNumber looks up a block entry for a raw
 * sender and then for a resolved number, and buildSummary joins call and message counts into one
 * sentence.
 */
package com.bratavio.platform.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.bratavio.mobsec.BlockEntry;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.utils.StringUtils;

public final class DndBlockedText {
  public static void showBlockedToast(String phoneNumber, boolean callsBlocked,
      boolean messagesBlocked) {
    Context context = BrataVioApp.getInstance().getContext();

    if (callsBlocked && messagesBlocked) {
      UiHelpers.postToastMessage(context.getString(
          R.string.phone_lbl_dnd_blocked_toast, phoneNumber,
          context.getString(R.string.phone_lbl_dnd_calling_and_messaging)),
          0);
    } else if (callsBlocked) {
      UiHelpers.postToastMessage(context.getString(
          R.string.phone_lbl_dnd_blocked_toast, phoneNumber,
          context.getString(R.string.phone_lbl_dnd_calling)),
          1);
    } else {
      UiHelpers.postToastMessage(context.getString(
          R.string.phone_lbl_dnd_blocked_toast, phoneNumber,
          context.getString(R.string.phone_lbl_dnd_messaging)),
          1);
    }
  }
  
  public static BlockEntry resolveBlockedNumber(String sender, String resolved) {
    new BlockedNumberLookup();

    BlockEntry info = null;
    // An empty sender is skipped; the resolved number is tried when the sender is empty or has no
    // entry, and null comes back when neither matches.
    if (!StringUtils.isEmpty(sender)) {
      info = BlockedNumberLookup.findEntry(sender);
    }

    if (info == null) {
      info = BlockedNumberLookup.findEntry(resolved);
    }

    return info;
  }

  public static String buildBlockedMessage(String phoneNumber, boolean callsBlocked,
      boolean messagesBlocked) {
    Context context = BrataVioApp.getInstance().getContext();

    String message;
    if (callsBlocked && messagesBlocked) {
      message = context.getString(
          R.string.phone_lbl_dnd_blocked_toast, phoneNumber,
          context.getString(R.string.phone_lbl_dnd_calling_and_messaging));
    } else if (callsBlocked) {
      message = context.getString(
          R.string.phone_lbl_dnd_blocked_toast, phoneNumber,
          context.getString(R.string.phone_lbl_dnd_calling));
    } else {
      message = context.getString(
          R.string.phone_lbl_dnd_blocked_toast, phoneNumber,
          context.getString(R.string.phone_lbl_dnd_messaging));
    }

    return message;
  }

  public static SpannableStringBuilder buildSummary(int totalCallAttempts,
      int totalMessageAttempts) {
    SpannableStringBuilder callBlockedMsg = null;
    SpannableStringBuilder messageBlockedMsg = null;
    Context context = BrataVioApp.getInstance().getContext();

    SpannableStringBuilder andBlockedMsg =
        new SpannableStringBuilder(context.getString(R.string.phone_lbl_dnd_and));
    
    SpannableStringBuilder blockedMsg =
        new SpannableStringBuilder(context.getString(R.string.phone_lbl_dnd_blocked));

    if (totalCallAttempts != 0) {
      SpannableStringBuilder blockedMsgStr;
      // Counts above 99 use a fixed max-count string with no number; smaller counts are formatted
      // with the quantity string for calls, so 1 and 5 get their own plural forms.
      if (totalCallAttempts > 99) {
        blockedMsgStr =
            new SpannableStringBuilder(
                context.getString(R.string.phone_lbl_dnd_max_cnt_blocked_calls));
      } else {
        blockedMsgStr =
            new SpannableStringBuilder(String.format(
                context.getString(R.string.phone_lbl_dnd_blocked_calls_sms_cnt),
                totalCallAttempts, context.getResources().getQuantityString(
                    R.plurals.phone_lbl_dnd_blocked_call, totalCallAttempts)));
      }
      callBlockedMsg = new SpannableStringBuilder(blockedMsgStr);
    }

    if (totalMessageAttempts != 0) {
      SpannableStringBuilder blockedMsgStr;
      if (totalMessageAttempts > 99) {
        blockedMsgStr =
            new SpannableStringBuilder(
                context.getString(R.string.phone_lbl_dnd_max_cnt_blocked_sms));
      } else {
        // Messages use one fixed label rather than a quantity string, so the same word follows 1
        // and 5.
        blockedMsgStr =
            new SpannableStringBuilder(String.format(
                context.getString(R.string.phone_lbl_dnd_blocked_calls_sms_cnt),
                totalMessageAttempts,
                context.getString(R.string.phone_lbl_dnd_blocked_numbers_sms)));
      }
      messageBlockedMsg = new SpannableStringBuilder(blockedMsgStr);
    }

    SpannableStringBuilder finalSummary = new SpannableStringBuilder();
    // Pieces are appended only for positive counts. Calls 2 and messages 3 give the calls part, a
    // spaced "and" label and then the messages part. Messages alone skip the "and". Zero or
    // negative counts add nothing, so 0 and 0 return an empty builder.
    if (totalCallAttempts > 0) {
      finalSummary.append(callBlockedMsg); //N calls
    }

    if (totalMessageAttempts > 0) {
      if (totalCallAttempts > 0) {
        finalSummary.append(" ");
        finalSummary.append(andBlockedMsg); //and
        finalSummary.append(" ");
      }
      finalSummary.append(messageBlockedMsg); //M messages
    }
    
    // The blocked label ends the sentence once, after whichever counts were added.
    if (totalCallAttempts > 0 || totalMessageAttempts > 0){
    	finalSummary.append(" ");
        finalSummary.append(blockedMsg); //blocked
    }

    return finalSummary;
  }
}
