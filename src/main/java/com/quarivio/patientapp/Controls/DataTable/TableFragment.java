package com.quarivio.patientapp.Controls.DataTable;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarivio.patientapp.BR;
import com.quarivio.patientapp.Controls.ControlsInterface;
import com.quarivio.patientapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A pull-to-refresh list whose rows come from a data service (the ControlsInterface). Each row is
 * the data-bound cell layout given to newInstance, bound to its item and to the data service as
 * handler. Rows are loaded a page at a time: the service is asked for the page starting at the
 * number of rows shown and answers through onAppendData.
 */
public class TableFragment<T> extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_CELL_LAYOUT = "cellLayout";
    private static final String ARG_SHOW_ADD_BUTTON = "showAddButton";

    /**
     * The next page is asked for once the last visible row is within this many rows of the end.
     * For example, with 10 rows shown it is asked for when row 5 (counting from 0) is visible.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private ControlsInterface dataTableInterface;
    private int cellLayout;
    private boolean showAddButton;

    private List<T> rows = new ArrayList<>();
    private int totalRecords = 0;
    /**
     * True from a loadData call until its rows arrive, so a page is asked for only once.
     */
    private boolean loading = false;
    /**
     * False until the rows are loaded, and again once the fragment pauses, so that onResume starts
     * again from the first page, as the other lists do. A data service's result handler, which
     * runs before onResume, may have reloaded them already.
     */
    private boolean loaded = false;
    /**
     * The search term handed to loadData. No screen offers a search box, so it stays null.
     */
    protected String search;

    private TableAdapter adapter = new TableAdapter();
    private SwipeRefreshLayout swipeContainer;

    /**
     * The framework recreates fragments through this empty constructor, so arguments carry the
     * state.
     */
    public TableFragment() {
    }

    public static <T> TableFragment<T> newInstance(int cellLayout) {
        return newInstance(cellLayout, new TableConfig());
    }

    public static <T> TableFragment<T> newInstance(int cellLayout, TableConfig config) {
        TableFragment<T> fragment = new TableFragment<>();
        Bundle args = new Bundle();
        args.putInt(ARG_CELL_LAYOUT, cellLayout);
        args.putBoolean(ARG_SHOW_ADD_BUTTON, config.showAddButton);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the data service that loads the rows and handles their binding and clicks. Must be
     * called before the fragment is shown.
     */
    public void setDataTableInterface(ControlsInterface dataTableInterface) {
        this.dataTableInterface = dataTableInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cellLayout = getArguments().getInt(ARG_CELL_LAYOUT);
        showAddButton = getArguments().getBoolean(ARG_SHOW_ADD_BUTTON, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table, container, false);

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeResources(R.color.tab_color,
                android.R.color.holo_green_dark,
                android.R.color.holo_red_light);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Close to the end while the server has more rows: ask for the next page, unless
                // one is already on its way.
                if (!loading && rows.size() < totalRecords
                        && rows.size() <= lastVisibleItem + VISIBLE_THRESHOLD) {
                    loading = true;
                    dataTableInterface.loadData(TableFragment.this, rows.size(), search);
                }
            }
        });

        FloatingActionButton addButton = (FloatingActionButton) view.findViewById(R.id.add_button);
        if (showAddButton) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataTableInterface.onAddClick(TableFragment.this);
                }
            });
        } else {
            addButton.setVisibility(View.GONE);
        }

        // A view created again (a pager page coming back) shows the spinner of a load still running.
        if (loading) {
            swipeContainer.setRefreshing(true);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        loaded = false;
    }

    /**
     * Clears the rows and loads them again from the first page. Also called by the data services
     * after a change.
     */
    @Override
    public void onRefresh() {
        loaded = true;
        rows.clear();
        totalRecords = 0;
        adapter.notifyDataSetChanged();
        loading = true;
        swipeContainer.setRefreshing(true);
        dataTableInterface.loadData(this, 0, search);
    }

    /**
     * Appends one page of rows. totalRecords is the number of rows the server holds in all, which
     * decides whether scrolling asks for more.
     */
    public void onAppendData(List<T> rows, int totalRecords) {
        int start = this.rows.size();
        this.rows.addAll(rows);
        this.totalRecords = totalRecords;
        loading = false;
        adapter.notifyItemRangeInserted(start, rows.size());
        swipeContainer.setRefreshing(false);
    }

    /**
     * Holds one row's view and its binding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewDataBinding binding;

        ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Binds each row to the cell layout: item is the row, handler is the data service, which then
     * gets onBind with the row's view.
     */
    private class TableAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, cellLayout, parent, false);
            return new ViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            T row = rows.get(position);
            holder.binding.setVariable(BR.item, row);
            holder.binding.setVariable(BR.handler, dataTableInterface);
            holder.binding.executePendingBindings();
            dataTableInterface.onBind(holder.binding.getRoot(), row);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
