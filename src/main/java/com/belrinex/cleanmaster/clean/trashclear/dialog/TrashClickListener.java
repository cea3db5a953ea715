package com.belrinex.cleanmaster.clean.trashclear.dialog;

import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

/**
 * Told when the user taps an entry's whitelist box; it flips info.isInWhiteList.
 */
public interface TrashClickListener {
    void onCheckboxClick(TrashInfo info);
}
