package android.databinding;

import com.quarivio.patientapp.R;

/**
 * Maps the app's data-bound layouts to their binding classes. DataBindingUtil creates one instance
 * and asks it for the binding of each layout it inflates or binds, and ViewDataBinding reads
 * TARGET_MIN_SDK to decide how the binding is stored on the root view.
 */
class DataBinderMapper {
    // The manifest's minSdk.
    final static int TARGET_MIN_SDK = 21;

    public DataBinderMapper() {
    }

    public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        switch(layoutId) {
                // Each bind checks the root's layout tag before the views are mapped.
                case R.layout.adhocrow:
                    return com.quarivio.patientapp.databinding.AdhocrowBinding.bind(view, bindingComponent);
                case R.layout.cell_getvitals:
                    return com.quarivio.patientapp.databinding.CellGetvitalsBinding.bind(view, bindingComponent);
                case R.layout.cell_message:
                    return com.quarivio.patientapp.databinding.CellMessageBinding.bind(view, bindingComponent);
                case R.layout.cell_notification:
                    return com.quarivio.patientapp.databinding.CellNotificationBinding.bind(view, bindingComponent);
                case R.layout.cell_observation:
                    return com.quarivio.patientapp.databinding.CellObservationBinding.bind(view, bindingComponent);
                case R.layout.cell_schedule:
                    return com.quarivio.patientapp.databinding.CellScheduleBinding.bind(view, bindingComponent);
                case R.layout.cell_subject:
                    return com.quarivio.patientapp.databinding.CellSubjectBinding.bind(view, bindingComponent);
                case R.layout.form_device_type:
                    return com.quarivio.patientapp.databinding.FormDeviceTypeBinding.bind(view, bindingComponent);
        }
        // Layouts without data binding have no binding class.
        return null;
    }

    android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        switch(layoutId) {
        }
        // Only merge layouts bind several roots, and none of the app's data-bound layouts is one.
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // The switch is on the tag's hash code, and equals then rules out a different tag with
        // the same hash.
        final int code = tag.hashCode();
        switch(code) {
            case 158579063: {
                if(tag.equals("layout/adhocrow_0")) {
                    return R.layout.adhocrow;
                }
                break;
            }
            case -743711210: {
                if(tag.equals("layout/cell_getvitals_0")) {
                    return R.layout.cell_getvitals;
                }
                break;
            }
            case -336173856: {
                if(tag.equals("layout/cell_message_0")) {
                    return R.layout.cell_message;
                }
                break;
            }
            case -1402218508: {
                if(tag.equals("layout/cell_notification_0")) {
                    return R.layout.cell_notification;
                }
                break;
            }
            case 985076677: {
                if(tag.equals("layout/cell_observation_0")) {
                    return R.layout.cell_observation;
                }
                break;
            }
            case -827788640: {
                if(tag.equals("layout/cell_schedule_0")) {
                    return R.layout.cell_schedule;
                }
                break;
            }
            case 1362429125: {
                if(tag.equals("layout/cell_subject_0")) {
                    return R.layout.cell_subject;
                }
                break;
            }
            case -1162059458: {
                if(tag.equals("layout/form_device_type_0")) {
                    return R.layout.form_device_type;
                }
                break;
            }
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    /**
     * The names of the BR ids, indexed by id.
     */
    private static class InnerBrLookup {
        static String[] sKeys = new String[]{
            "_all"
            ,"fragment"
            ,"handler"
            ,"item"
            ,"theForm"};
    }
}
