package com.quarivio.patientapp.Controls.DataTable;

/**
 * Options for a TableFragment, given to TableFragment.newInstance.
 */
public class TableConfig {
    /**
     * Shows an add button over the list; a tap calls the data service's onAddClick.
     */
    public boolean showAddButton = false;
}
