/*
 * Stand-in for the NiceSpinner view of the org.angmarch "nicespinner" library, which is not
 * served here. A plain working spinner: a TextView that shows the selected item and opens a
 * popup list on click. Only the members the app calls are here. Items come from setAdapter,
 * attachDataSource or the android:entries attribute.
 */
package org.angmarch.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NiceSpinner extends TextView {

    private ListAdapter adapter;
    private int selectedIndex = 0;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private ListPopupWindow popup;

    public NiceSpinner(Context context) {
        super(context);
        init(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setClickable(true);
        setSingleLine(true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
            CharSequence[] entries = a.getTextArray(0);
            a.recycle();
            if (entries != null) {
                List<CharSequence> items = new ArrayList<>(Arrays.asList(entries));
                setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
            }
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    /** Sets the items; the first one is selected and shown. */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        selectedIndex = 0;
        showSelected();
    }

    /** Sets the items from a list; the adapter keeps the list, so updateNow shows later changes. */
    public <T> void attachDataSource(List<T> dataset) {
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, dataset));
    }

    /** Shows the current content of the items again. */
    public void updateNow() {
        if (adapter instanceof ArrayAdapter) {
            ((ArrayAdapter<?>) adapter).notifyDataSetChanged();
        }
        if (adapter != null && selectedIndex >= adapter.getCount()) {
            selectedIndex = 0;
        }
        showSelected();
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Selects a row by index, shows it and tells the item-selected listener, as a pick from the
     * list does: the screens set their stored choice this way and rely on the listener to build
     * the panel of that choice (setAdapter alone selects the first row without telling it).
     */
    public void setSelectedIndex(int position) {
        performItemSelected(position);
    }

    public Object getSelectedItem() {
        return adapter == null || adapter.getCount() == 0 ? null : adapter.getItem(selectedIndex);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /** Picks a row as a user would: selects it and tells the listener. */
    public void performItemSelected(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        selectedIndex = position;
        showSelected();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(null, this, position, adapter.getItemId(position));
        }
    }

    private void showDropDown() {
        if (adapter == null || adapter.getCount() == 0 || !isEnabled()) {
            return;
        }
        if (popup == null) {
            popup = new ListPopupWindow(getContext());
            popup.setAnchorView(this);
            popup.setModal(true);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popup.dismiss();
                    performItemSelected(position);
                }
            });
        }
        popup.setAdapter(adapter);
        popup.show();
    }

    private void showSelected() {
        Object item = getSelectedItem();
        setText(item == null ? "" : item.toString());
    }
}
