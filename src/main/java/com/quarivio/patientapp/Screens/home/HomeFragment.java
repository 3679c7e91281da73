/*
 * Shows four swipeable tabs on the home screen, each backed by a list fragment that the nested
 * pager adapter creates on demand. Tabs 0 and 3 are TableFragments driven by HomeDataService and
 * GetVitalsDataService; tabs 1 and 2 are PlaceholderFragments filtered by the UPCOMING and OVERDUE
 * codes.
 */
package com.quarivio.patientapp.Screens.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarivio.patientapp.Controls.DataTable.TableFragment;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseActivity;
import com.quarivio.patientapp.Screens.BaseFragment;

public class HomeFragment extends BaseFragment {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    /**
     * Filter codes passed to PlaceholderFragment.newInstance; ALL is also the default it reads
     * when no index argument exists.
     */
    public static final int ALL = 1;
    public static final int UPCOMING = 2;
    public static final int OVERDUE = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_base, container, false);

        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager = view.findViewById(R.id.home_container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = view.findViewById(R.id.home_tabs);
        // Tab labels come from getPageTitle, and tapping a tab moves the pager.
        tabLayout.setupWithViewPager(mViewPager);

        return view;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment = null;
            switch (position)
            {
                case 0:
                    // A fresh service per table; it holds the activity for strings, alerts and
                    // starting screens.
                    HomeDataService service = new HomeDataService((BaseActivity)getActivity());
                    fragment = TableFragment.newInstance(R.layout.cell_schedule);
                    ((TableFragment)fragment).setDataTableInterface(service);
                    break;

                case 1:
                    fragment = PlaceholderFragment.newInstance(UPCOMING);
                    break;

                case 2:
                    fragment = PlaceholderFragment.newInstance(OVERDUE);
                    break;

                // The fourth tab, titled Pending, lists taken vitals through GetVitalsDataService.
                case 3:
                    GetVitalsDataService getVitalsDataService = new GetVitalsDataService((BaseActivity)getActivity());
                    fragment = TableFragment.newInstance(R.layout.cell_getvitals);
                    ((TableFragment)fragment).setDataTableInterface(getVitalsDataService);
                    break;

                // Unreached while getCount returns 4, because the pager asks only for positions 0
                // to 3.
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount()
        {
            // Must equal the number of cases in getItem and getPageTitle; a larger count would
            // make getItem return null.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            String title = null;

            switch (position)
            {
                case 0:
                    title = getResources().getString(R.string.ViewAll);
                    break;
                case 1:
                    title = getResources().getString(R.string.Upcoming);
                    break;
                case 2:
                    title = getResources().getString(R.string.Overdue);
                    break;
                case 3:
                    title = getResources().getString(R.string.Pending);
                    break;
                default:
                    break;
            }
            return title;
        }
    }
}
