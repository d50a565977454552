package com.zenmevan.icareteachersc.notes;

import com.zenmevan.icareteachersc.beans.providernotes.ProviderNoteBean;

/**
 * Callback for opening a provider note from the list.
 */

public interface ProviderNotesNavigator
{
    /**
     * Receives the note held by the tapped row.
     */
    void openProviderNote(ProviderNoteBean bean);
}
