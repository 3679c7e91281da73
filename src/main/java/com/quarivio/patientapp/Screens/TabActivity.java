/*
 * Builds the signed-in main screen: a ViewPager filled by SectionsPagerAdapter, with a TabLayout
 * bound to it that takes each tab's label from getPageTitle. Page 0 is HomeFragment; pages 1 to 3
 * are TableFragments, each given a cell layout and a data service built with this activity as its
 * context and attached through setDataTableInterface. Only the Messages page gets a TableConfig,
 * which turns on its add button. The options menu adds a logout item that is handled here, while
 * every other item goes to BaseActivity.
 */
package com.quarivio.patientapp.Screens;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.quarivio.patientapp.Controls.DataTable.TableConfig;
import com.quarivio.patientapp.Controls.DataTable.TableFragment;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.history.ObservationDataService;
import com.quarivio.patientapp.Screens.home.HomeFragment;
import com.quarivio.patientapp.Screens.messages.SubjectDataService;
import com.quarivio.patientapp.Screens.notifications.NotificationDataService;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

/**
 * The main screen after sign-in: Home, History, Messages and Notifications as tabs over a pager.
 */
public class TabActivity extends BaseActivity {

    /**
     * Created once in onCreate and kept for the activity's lifetime; the pager holds the same
     * adapter.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        // The binding adapters and Constants read resources through RunTimeConfig.currentContext,
        // so it must be set before any section loads.
        RunTimeConfig.currentContext = this;

        // The adapter keeps its page fragments in the activity's support fragment manager, which
        // also restores them when the activity is recreated.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // Creates one tab per page from getCount, labels each one with getPageTitle, and keeps tab
        // taps and pager swipes in step.
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        final int id = item.getItemId();
        // Logout is handled here; any other item falls through to BaseActivity.
        if (id == R.id.action_logout) {
            // logout comes from BaseActivity; returning true marks the item as consumed.
            logout(this);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only for a page it has not created yet, so each data
         * service is built once per page fragment.
         */
        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment = null;
            switch (position)
            {
                case 0:
                    fragment = new HomeFragment();
                    break;

                case 1:
                    ObservationDataService observationService = new ObservationDataService(TabActivity.this);
                    // The cell layout decides how each Observation row is drawn; the service
                    // attached on the next line supplies the rows.
                    TableFragment<Models.Observation> historyFragment = TableFragment.newInstance(R.layout.cell_observation);
                    historyFragment.setDataTableInterface(observationService);
                    fragment = historyFragment;
                    break;

                case 2:
                    TableConfig config = new TableConfig();
                    // Set only for this page, so Messages is the only tab with an add button.
                    config.showAddButton = true;
                    SubjectDataService subjectService = new SubjectDataService(TabActivity.this);
                    TableFragment<Models.Subject> messagesFragment = TableFragment.newInstance(R.layout.cell_subject, config);
                    messagesFragment.setDataTableInterface(subjectService);
                    fragment = messagesFragment;
                    break;

                case 3:
                    NotificationDataService notificationService = new NotificationDataService(TabActivity.this);
                    TableFragment<Models.Notification> notificationsFragment = TableFragment.newInstance(R.layout.cell_notification);
                    notificationsFragment.setDataTableInterface(notificationService);
                    fragment = notificationsFragment;
                    break;

                // Positions above 3 return null; getCount keeps the pager asking only for 0 to 3.
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount()
        {
            // Must match the cases in getItem and getPageTitle.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            String title = null;

            // Positions map to the same pages as in getItem, so tab 1 is labelled History and
            // shows the observation table.
            switch (position)
            {
                case 0:
                    title = getResources().getString(R.string.tab_home);
                    break;
                case 1:
                    title = getResources().getString(R.string.tab_history);
                    break;
                case 2:
                    title = getResources().getString(R.string.tab_messages);
                    break;
                case 3:
                    title = getResources().getString(R.string.tab_notifications);
                    break;
                default:
                    break;
            }
            return title;
        }
    }
}
