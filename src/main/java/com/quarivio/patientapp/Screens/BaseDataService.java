/*
 * Default implementation of ControlsInterface that data-service classes build on, bound to one
 * BaseActivity and using the shared API service. Most callbacks do nothing or show a toast naming
 * the event. In "SELECT" table mode a tapped cell's model is returned to the caller as the
 * activity result and the activity finishes. The helpers onAfterFetch, onSaveData and
 * onAfterDropdown set the model's status to one of the constants below and refresh the form's
 * bindings.
 */
package com.quarivio.patientapp.Screens;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quarivio.patientapp.Controls.ControlsInterface;
import com.quarivio.patientapp.Controls.DataTable.FormFragment;
import com.quarivio.patientapp.Controls.DataTable.TableFragment;
import com.quarivio.patientapp.Network.ApiClient;
import com.quarivio.patientapp.Network.ApiService;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.Screens.Graph.GraphFragment;

import java.util.Calendar;

public class BaseDataService extends Application implements ControlsInterface {

    protected ApiService apiService;
    protected BaseActivity activity;
    protected FormFragment formFragment;
    protected TableFragment tableFragment;
    /**
     * Values written into a model's __status__: UNCHANGED after a fetch or a selection, MODIFIED
     * when a form that already has an id is saved.
     */
    protected static String NEW = "New";
    protected static String MODIFIED = "Modified";
    protected static String UNCHANGED = "Un-changed";

    public BaseDataService(BaseActivity activity){
        this.activity = activity;
        apiService = ApiClient.sharedClient(this).apiService;
    }
    public String foreignKey = null;
    public String foreignKeyVal = null;



//-------------------- Some generic function which might be needed by all dataservice classes ------------------
    public int startOfDay(){
        // Sets today's local time to 00:00:00; milliseconds are not reset, but dividing by 1000
        // drops them, so the result is midnight in whole epoch seconds.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);

        return (int) (cal.getTimeInMillis()/1000);
    }

    @Override
    public void onBind(View view, Object data) {}

//----------------- Generics implementations of ControlsInterface functions ----------------
    @Override
    public void loadData(TableFragment fragment, int start, String search){}
    @Override
    public void loadData(GraphFragment fragment, long fromDate, long toDate, String service){}
    @Override
    public void loadData(GraphFragment fragment, int start, String service){}


//------------------ Table Related Generic Implementations ---------------------
    @Override
    public void onAddClick(TableFragment fragment){
    }
    @Override
    public void onCellClick(View view){
        // The tapped view's tag must hold a Models.BaseModel, or the cast throws.
        Models.BaseModel theItem = (Models.BaseModel)view.getTag();
        Log.d("TAG", String.valueOf((theItem)));

        // The item is marked UNCHANGED and put under "selected", then RESULT_OK is set and the
        // activity finishes, so the launching screen's onActivityResult (and any registered
        // ResultHandler) receives it; other modes do nothing here.
        if(this.activity.tableMode.equals("SELECT")){ // return the selected object
            Intent i = new Intent();
            Bundle bundle = new Bundle();
            theItem.__status__ = UNCHANGED;
            bundle.putSerializable("selected", theItem);
            i.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
        }
        else if(this.activity.tableMode.equals("MULTI-SELECT")){
        }
    }



//----------------------- Form Related Basic Implementation ----------------------------------
    @Override
    public void fetchData(FormFragment fragment, String oid){}

    protected void onAfterFetch(FormFragment fragment, Models.BaseModel theForm){
        Log.d("TAG", String.valueOf(theForm));
        // The model is marked unchanged and set on the fragment before updateBindings, so the
        // bindings read the newly fetched form.
        theForm.__status__ = UNCHANGED;
        fragment.theForm = theForm;
        fragment.updateBindings();
    }

    @Override
    public void saveData(FormFragment fragment, Object data){}

    protected void onSaveData(Models.BaseModel theForm){
        Log.d("TAG", String.valueOf(theForm));
        // An empty __id__ leaves the status as it was; a null __id__ would throw here.
        if(!theForm.__id__.equals("")){// the form already has an id, so it was saved before
            theForm.__status__ = MODIFIED;
        }
    }


//----------------- Reference functions for custom picker ----------------------------------
    @Override
    public void onDropdown(View view, FormFragment fragment, Object pickerdata){
        Log.e("TAG", String.valueOf(pickerdata));
    }

    protected void onAfterDropdown(FormFragment fragment){
        // Redraws the form so a value set by a picker shows up.
        fragment.updateBindings();
    }


    @Override
    public void onDateSelect(View view, FormFragment fragment, Object pickerData){
        // Only shows a short toast naming the callback; the date and time callbacks below behave
        // the same way.
        Toast.makeText(activity, "onDateSelect", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTimeSelect(View view, FormFragment fragment, Object pickerData){
        Toast.makeText(activity, "onTimeSelect", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onLocationSelect(View view, FormFragment fragment, Object pickerData){
        Toast.makeText(activity, "onLocationSelect", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onImageSelect(View view, FormFragment fragment, Object pickerData){
        Toast.makeText(activity, "onImageSelect", Toast.LENGTH_SHORT).show();
    }

}
