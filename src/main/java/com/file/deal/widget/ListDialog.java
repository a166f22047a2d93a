/*
 * Shows a list of entries, each with an icon, title and description, above one bottom button, as a
 * dialog fragment. newInstance puts the list into the arguments Bundle and onCreate reads it back.
 * onCreateView inflates the layout, and setupViews applies the title, the button and the adapter;
 * onActivityCreated then sizes the window. The chained setters only fill fields that setupViews
 * reads once, so they take effect only when called before the view is created. show adds the
 * fragment through its own transaction instead of the stock one.
 */
package com.file.deal.widget;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valteto.bean.ListDialogBean;
import com.file.deal.R;

import java.util.ArrayList;

import com.selvivo.browser.utils.UiUtils;

/**
 * 信息展示列表
 */
public class ListDialog extends DialogFragment {

    /**
     * Shared by all instances and read from resources by the first dialog; 0 means it has not been
     * loaded yet.
     */
    private static int horizontalMargin;
    private TextView titleView;
    private RecyclerView recyclerView;

    private Button bottomButton;
    /**
     * Filled only from the arguments in onCreate; null or empty leaves the RecyclerView without an
     * adapter.
     */
    private ArrayList<ListDialogBean> listData;

    private String title;
    private String buttonText;
    private View.OnClickListener buttonListener;
    /**
     * Only matters when a button listener is set: true closes the dialog before calling the
     * listener. Without a listener, the button always closes the dialog.
     */
    private boolean dismissOnButtonClick;

    /**
     * Keeping the data in the arguments lets the list come back when the framework recreates the
     * fragment from them.
     */
    public static ListDialog newInstance(@NonNull ArrayList<ListDialogBean> data) {
        ListDialog dialog = new ListDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ListDialog.KEY_DATA, data);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static final String KEY_DATA = "dialog_list_data";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Read as a plain Object and type-checked, so a missing key or a value of another type
            // leaves listData null instead of throwing; the element type is not checked.
            Object data = args.get(KEY_DATA);
            if (data instanceof ArrayList) {
                listData = (ArrayList<ListDialogBean>) data;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (horizontalMargin == 0) {
            horizontalMargin = getDialog().getContext().getResources().getDimensionPixelSize(R.dimen.dialog_margin_horizontal_2);
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            // Width is the screen width minus the margin on each side, e.g. a 1080px screen with a
            // 48px margin gives 1032px; height wraps the content.
            lp.width = UiUtils.getScreenWidth(getDialog().getContext()) - horizontalMargin * 2;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // Replaces the window's default background with a fully transparent color, so only the
            // inflated layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_dialog_list_layout, container, false);
        titleView = (TextView) rootView.findViewById(R.id.dialog_title_tv);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        bottomButton = (Button) rootView.findViewById(R.id.btn_bottom);
        setupViews(rootView.getContext());
        return rootView;
    }

    private void setupViews(Context context) {
        // An empty title or button text keeps whatever the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(buttonText)) {
            bottomButton.setText(buttonText);
        }

        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener == null) {
                    // Dismissing with state loss allowed keeps a click that arrives after the
                    // activity saved its state from throwing.
                    dismissAllowingStateLoss();
                } else {
                    if (dismissOnButtonClick) {
                        dismissAllowingStateLoss();
                    }
                    buttonListener.onClick(v);
                }

            }
        });

        // The layout manager and adapter are attached only for a non-empty list.
        if (listData != null && listData.size() > 0) {
            ListAdapter2 adapter = new ListAdapter2(listData);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }

    }

    public ListDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ListDialog setButtonListener(View.OnClickListener buttonListener) {
        this.buttonListener = buttonListener;
        return this;
    }

    public ListDialog enableDismissOnButtonClick() {
        this.dismissOnButtonClick = true;
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A fragment that is already added is not added a second time, which the FragmentManager
        // would reject.
        if (isAdded()) {
            return;
        }
        // FragmentManager.isDestroyed exists only from API 17, so older devices check whether this
        // fragment is detached instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!manager.isDestroyed()) {
                showFragment(manager, tag);
            }
        } else {
            if (!isDetached()) {
                showFragment(manager, tag);
            }
        }
    }

    private void showFragment(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // Unlike commit, this does not throw when the host has already saved its state, but the
        // dialog may then not be restored.
        transaction.commitAllowingStateLoss();
    }

    public ListDialog setDismissible(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /**
     * Binds each ListDialogBean to one inflated row; it holds the same list instance the dialog
     * passes in.
     */
    static class ListAdapter2 extends RecyclerView.Adapter {
        private final ArrayList<ListDialogBean> items;
        private ItemClickListener itemClickListener;

        public ListAdapter2(ArrayList<ListDialogBean> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            return createItemViewHolder(parent, position);
        }

        /**
         * The second argument is really the view type, which is 0 for every row because
         * getItemViewType is not overridden, so all rows use one layout.
         */
        public ItemViewHolder createItemViewHolder(ViewGroup parent, final int position) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dialog_list_item, parent, false);
            final ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        public void bindItem(final ItemViewHolder holder, final int position) {
            ListDialogBean params = items.get(position);
            // A null entry returns early, leaving a recycled holder showing whatever it displayed
            // last.
            if (params == null) {
                return;
            }
            holder.titleView.setText(params.title);
            holder.descView.setText(params.desc);
            holder.iconView.setImageResource(params.resIconID);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        public interface ItemClickListener {
            void onItemClick(View view, int position);
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            private final TextView descView;
            ImageView iconView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                descView = (TextView) itemView.findViewById(R.id.tv_desc);
                iconView = (ImageView) itemView.findViewById(R.id.img_icon_view);
            }
        }
    }

}
