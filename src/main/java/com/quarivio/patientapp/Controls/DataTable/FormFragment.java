package com.quarivio.patientapp.Controls.DataTable;

import android.databinding.ViewDataBinding;
import android.support.v4.app.Fragment;

import com.quarivio.patientapp.BR;
import com.quarivio.patientapp.Network.Models;

/**
 * A fragment that shows one model through a data-bound form layout. The subclass that inflates
 * the form keeps its binding in binding; data services set theForm and call updateBindings.
 */
public class FormFragment extends Fragment {

    public Models.BaseModel theForm;
    protected ViewDataBinding binding;

    /**
     * Pushes theForm into the form's binding and applies it at once.
     */
    public void updateBindings() {
        binding.setVariable(BR.theForm, theForm);
        binding.executePendingBindings();
    }
}
