/*
 * Shows the locally stored hotels as a paged pull-to-refresh list. The full result of
 * BaseService.findAll is kept in list, while mListItems holds the prefix of it that MyAdapter
 * draws. onResume reloads list each time and copies the first mEnd entries into mListItems. Each
 * pull-up runs GetDataTask, which appends the next ten entries on the main thread, and mCurIndex
 * and mEnd carry the paging position between these calls. Tapping a row opens HotelInfoActivity
 * for the hotel at the same index of list, and thumbnails fade in only the first time each URL is
 * shown.
 */
package cn.com.alleno.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.alleno.CityChangeActivity;
import cn.com.alleno.HotelInfoActivity;
import cn.com.alleno.MainActivity;
import cn.com.alleno.R;
import cn.com.alleno.adapter.GalleryAdapter;
import cn.com.alleno.domin.Hotels;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.MyGallery;
import cn.com.alleno.tools.PullToRefreshBase;
import cn.com.alleno.tools.PullToRefreshListView;
import cn.com.alleno.tools.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MainListFragment extends Fragment {
    private PullToRefreshListView mPullListView;
    /**
     * True for a pull-down and false for a pull-up; GetDataTask reads it to decide whether to
     * append a page, so it must be set before each execute.
     */
    private boolean mIsStart = true;
    /**
     * Count of hotels already copied from list into mListItems, which is also the index in list
     * where the next page starts.
     */
    private int mCurIndex = 0;
    /**
     * Row count to restore on resume; GetDataTask sets it to mCurIndex plus the page size before
     * clamping, so after a load past the end of a 15-item list it holds 20 and onResume shows
     * min(20, 15) = 15 rows.
     */
    private int mEnd = 10;
    private static final int mLoadDataCount = 10;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Rows the adapter renders, always filled from list in order so a row position equals its
     * index in list.
     */
    private LinkedList<Hotels> mListItems = new LinkedList<Hotels>();
    public LayoutInflater mInflater;
    public Activity activity;
    public MainListFragment fragment;
    public MyAdapter myAdapter;
    public HolderView holder;
    /**
     * Every hotel read from the local store; setData and onResume replace it.
     */
    public List<Hotels> list = new ArrayList<Hotels>();
    public ListView lv_pull;
    private ArrayList<String> imgList;
    private MyGallery gallery = null;
    private ArrayList<ImageView> portImg;
    private LinearLayout ll_focus_indicator_container = null;
    /**
     * Dot currently highlighted, kept so the next selection can switch it back to the plain
     * drawable.
     */
    private int preSelImgIndex = 0;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Keeps the host for intents, resource lookups and setData, which casts it to MainActivity and
     * so needs that host type.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.fragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pull-to-refresh wrapper is built in code and returned as the fragment's root view.
        mPullListView = new PullToRefreshListView(getActivity());
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        // The inner ListView receives the adapter and the click listener.
        lv_pull = mPullListView.getRefreshableView();
        lv_pull.setVerticalScrollBarEnabled(false);
        myAdapter = new MyAdapter();
        lv_pull.setDividerHeight(0);
        lv_pull.setAdapter(myAdapter);

        // Runs after the adapter exists because setData calls notifyDataSetChanged on it.
        setData();
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = true;
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = false;
                new GetDataTask().execute();
            }
        });
        setLastUpdateTime();
        mPullListView.doPullRefreshing(true, 500);

        lv_pull.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到详情页面
                Intent intent = new Intent(activity, HotelInfoActivity.class);
                // Reads list rather than mListItems; the same index names the same hotel because
                // mListItems is a prefix of list.
                intent.putExtra("hotelId", list.get(position).getShow_Order());
                startActivity(intent);
            }
        });
        return mPullListView;
    }

    /**
     * Builds a gallery header. imgList starts with an empty entry, then adds each hotel's map
     * photo URL, so it holds list.size() + 1 entries. One indicator dot is made per entry before
     * the gallery adapter is set.
     */
    private void setHeadView(LayoutInflater inflater, ListView listView) {
        View headView = inflater.inflate(R.layout.fragment_list_head, null);
        this.ll_focus_indicator_container = (LinearLayout) headView
                .findViewById(R.id.ll_focus_indicator_container);
        this.imgList = new ArrayList<String>();
        this.imgList.add("");
        for (int i = 0; i < this.list.size(); i++) {
            this.imgList.add(this.list.get(i).getHotel_Photo_Map_Url());
        }
        initFocusIndicatorContainer();
        this.gallery = (MyGallery) headView.findViewById(R.id.gallery);
        this.gallery.setAdapter(new GalleryAdapter(this.activity, this.imgList));
        this.gallery.setFocusable(true);
        this.gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // The modulo folds a larger gallery position back into range; with 4 entries,
                // position 6 selects dot 2.
                int i = position % MainListFragment.this.imgList.size();
                MainListFragment.this.portImg.get(MainListFragment.this.preSelImgIndex)
                        .setImageResource(R.drawable.ic_focus);
                MainListFragment.this.portImg.get(i).setImageResource(R.drawable.ic_focus_select);
                MainListFragment.this.preSelImgIndex = i;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        listView.addHeaderView(headView);
    }

    /**
     * Needs imgList and ll_focus_indicator_container set first; dots get ids 0 to n-1, 24 by 24
     * pixel layout params and the unselected drawable.
     */
    private void initFocusIndicatorContainer() {
        this.portImg = new ArrayList<ImageView>();
        for (int i = 0; i < this.imgList.size(); i++) {
            ImageView indicator = new ImageView(this.activity);
            indicator.setId(i);
            indicator.setScaleType(ImageView.ScaleType.FIT_XY);
            indicator.setLayoutParams(new LinearLayout.LayoutParams(24, 24));
            indicator.setPadding(5, 5, 5, 5);
            indicator.setImageResource(R.drawable.ic_focus);
            this.portImg.add(indicator);
            this.ll_focus_indicator_container.addView(indicator);
        }
    }

    @Override
    public void onPause() {
        lv_pull.setFocusable(false);
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Renders mListItems; holder views are cached on each row through setTag.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Gives 0 rows when mListItems is null or empty.
            return mListItems != null && mListItems.size() != 0 ? mListItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // On an empty list this returns a boxed Integer 0 instead of a hotel.
            return mListItems != null && mListItems.size() != 0 ? mListItems.get(position) : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is passed in; otherwise the holder
            // stored in its tag is reused, and the shared holder field is reassigned on every
            // call.
            if (convertView == null) {
                holder = new HolderView();
                convertView = mInflater.inflate(R.layout.item_pull, parent, false);
                holder.item_pull_bg = (ImageView) convertView.findViewById(R.id.item_pull_bg);
                holder.item_pull_price_original = (TextView) convertView.findViewById(R.id.item_pull_price_original);
                holder.item_pull_price_now = (TextView) convertView.findViewById(R.id.item_pull_price_now);
                holder.item_pull_content = (TextView) convertView.findViewById(R.id.item_pull_content);
                holder.item_pull_type = (TextView) convertView.findViewById(R.id.item_pull_type);
                holder.item_have_breakfast = (TextView) convertView.findViewById(R.id.item_have_breakfast);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }

            // The thumbnail loads asynchronously with the options shared through MainActivity, and
            // the listener decides whether it fades in.
            ImageLoader.getInstance().displayImage(mListItems.get(position).getHotel_Photo_List_Url(),
                    holder.item_pull_bg, MainActivity.options, animateFirstListener);
            holder.item_pull_content.setText(mListItems.get(position).getHotel_Name());
            // The raw type code is shown first and is replaced by a label and background for codes
            // 1 to 4.
            holder.item_pull_type.setText(mListItems.get(position).getHotel_Type());
            // 1:顶级奢华，2:高端商务，3:特色设计，4:简约舒适
            if (mListItems.get(position).getHotel_Type().equals("1")) {
                holder.item_pull_type.setText("");
                holder.item_pull_type.setBackgroundResource(R.drawable.hotel_type_04);
                holder.item_pull_type.setText("顶级奢华");
                holder.item_pull_type.setTextColor(activity.getResources().getColor(R.color.dingji));
            } else if (mListItems.get(position).getHotel_Type().equals("2")) {
                holder.item_pull_type.setText("");
                holder.item_pull_type.setBackgroundResource(R.drawable.hotel_type_03);
                holder.item_pull_type.setText("高端商务");
                holder.item_pull_type.setTextColor(activity.getResources().getColor(R.color.white));
            } else if (mListItems.get(position).getHotel_Type().equals("4")) {
                holder.item_pull_type.setText("");
                holder.item_pull_type.setBackgroundResource(R.drawable.hotel_type_02);
                holder.item_pull_type.setText("简约舒适");
                holder.item_pull_type.setTextColor(activity.getResources().getColor(R.color.white));
            } else if (mListItems.get(position).getHotel_Type().equals("3")) {
                holder.item_pull_type.setText("");
                holder.item_pull_type.setBackgroundResource(R.drawable.hotel_type_01);
                holder.item_pull_type.setText("特色设计");
                holder.item_pull_type.setTextColor(activity.getResources().getColor(R.color.white));
            }

            // An empty string or the literal text "null" hides the original price; INVISIBLE keeps
            // its space, so the row layout does not shift.
            if (mListItems.get(position).getOffi_Price().equals("")
                    || mListItems.get(position).getOffi_Price().equals("null")) {
                holder.item_pull_price_original.setVisibility(View.INVISIBLE);
            } else {
                holder.item_pull_price_original.setText("¥" + mListItems.get(position).getOffi_Price());
                holder.item_pull_price_original.setVisibility(View.VISIBLE);
            }
            // The current price falls back to the room price when there is no cheap price; a cheap
            // price of "" with a room price of "300" shows ¥300.
            if (mListItems.get(position).getCheap_Price().equals("")
                    || mListItems.get(position).getCheap_Price().equals("null")) {
                holder.item_pull_price_now.setText("¥" + mListItems.get(position).getRoom_Price());
            } else {
                holder.item_pull_price_now.setText("¥" + mListItems.get(position).getCheap_Price());
            }
            return convertView;
        }

    }

    public class HolderView {
        public ImageView item_pull_bg; //背景
        public TextView item_pull_price_original; //原价
        public TextView item_pull_content; //酒店名称
        public TextView item_pull_price_now; //现价
        public TextView item_pull_type; //酒店类型
        public TextView item_have_breakfast; //是否含早餐
    }


    /**
     * doInBackground does no work and hands back list; all the paging happens in onPostExecute on
     * the main thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<Hotels>> {
        @Override
        protected List<Hotels> doInBackground(Void... params) {
            return list;
        }

        @Override
        protected void onPostExecute(List<Hotels> result) {
            // A pull-down skips the block below, so it only ends the refresh, keeps the rows and
            // updates the time label.
            boolean hasMoreData = true;
            if (!mIsStart) {
                int start = mCurIndex;
                int end = mCurIndex + mLoadDataCount;
                mEnd = end;
                // Clamp example: with mCurIndex 10 and 15 hotels, end goes from 20 to 15,
                // hasMoreData becomes false and indices 10 to 14 are appended.
                if (end >= list.size()) {
                    end = list.size();
                    hasMoreData = false;
                }
                for (int i = start; i < end; i++) {
                    mListItems.add(list.get(i));
                }
                mCurIndex = end;
            }

            // Both completion calls run whichever direction started the task, so either indicator
            // is cleared.
            myAdapter.notifyDataSetChanged();
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            mPullListView.setHasMoreData(hasMoreData);
            setLastUpdateTime();
            super.onPostExecute(result);
        }
    }

    /**
     * Reloads list from the store and passes it to the map fragment when one exists; mListItems is
     * not touched here, so the visible rows change only when onResume or GetDataTask refills them.
     */
    public void setData() {
        list = BaseService.findAll(Hotels.class);
        myAdapter.notifyDataSetChanged();
        // 向小地图传有效数据
        if (((MainActivity) activity).map_fragment != null) {
            ((MainActivity) activity).map_fragment.updateData(list);
        }
    }

    private void setLastUpdateTime() {
        // Labels the list with the current time in MM-dd HH:mm form.
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * Divides by screen density and adds 0.5 so the cast rounds to the nearest value; 45 px at
     * density 2.0 gives 22.5 + 0.5, which becomes 23.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private String formatDateTime(long time) {
        // A zero time yields an empty label.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing first makes the size check below true, so findAll runs on every resume when
        // list was not null, and both lists are rebuilt from scratch.
        if (list != null) {
            list.clear();
            mListItems.clear();
        }
        if (list == null || list.size() == 0) {
            list = BaseService.findAll(Hotels.class);
        }
        // Utils.isCity shrinks the restored page back to ten rows; otherwise the count reached by
        // earlier pull-ups is kept.
        if (list != null && list.size() > 0) {
            if (Utils.isCity) {
                mEnd = 10;
            }
            // With mEnd 10, 25 hotels give mCurIndex 10 and rows 0 to 9, while 6 hotels give all
            // 6.
            mCurIndex = list.size() > mEnd ? mEnd : list.size();
            mListItems.addAll(list.subList(0, mCurIndex));
        } else {
            // 没有酒店数据，让用户选择城市
            startActivity(new Intent(activity, CityChangeActivity.class));
        }
        myAdapter.notifyDataSetChanged();
        // After the reset the list scrolls to the top, and the flag is cleared so this happens
        // once per change.
        if (Utils.isCity) {
            if (list != null && list.size() > 0) {
                lv_pull.setSelection(0);
            }
            Utils.isCity = false;
        }
    }

    /**
     * The image URLs are held in a static synchronized list shared by every instance, so a URL
     * fades in once for the life of the process.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        // 每张图片只在第一次显示时淡入
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load with no bitmap is neither animated nor recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // contains scans the list linearly, so the check gets slower as more distinct
                // images are shown.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
