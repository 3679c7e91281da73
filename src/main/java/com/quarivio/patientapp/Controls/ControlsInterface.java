package com.quarivio.patientapp.Controls;

import android.view.View;

import com.quarivio.patientapp.Controls.DataTable.FormFragment;
import com.quarivio.patientapp.Controls.DataTable.TableFragment;
import com.quarivio.patientapp.Screens.Graph.GraphFragment;

/**
 * What a table, graph or form asks of its data service: loading rows and points, binding and
 * clicking cells, fetching and saving a form, and the form's pickers. BaseDataService gives the
 * defaults.
 */
public interface ControlsInterface {

    /**
     * Called after a row's bindings are executed, with the row's view and item.
     */
    void onBind(View view, Object data);

    /**
     * Loads the rows from offset start and hands them to fragment.onAppendData.
     */
    void loadData(TableFragment fragment, int start, String search);
    void loadData(GraphFragment fragment, long fromDate, long toDate, String service);
    void loadData(GraphFragment fragment, int start, String service);

    void onAddClick(TableFragment fragment);
    void onCellClick(View view);

    void fetchData(FormFragment fragment, String oid);
    void saveData(FormFragment fragment, Object data);

    void onDropdown(View view, FormFragment fragment, Object pickerdata);
    void onDateSelect(View view, FormFragment fragment, Object pickerData);
    void onTimeSelect(View view, FormFragment fragment, Object pickerData);
    void onLocationSelect(View view, FormFragment fragment, Object pickerData);
    void onImageSelect(View view, FormFragment fragment, Object pickerData);
}
