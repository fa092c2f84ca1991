/*
 * Inflates a vertical paging bar with previous, next and go-to buttons, registers itself as their
 * click listener, and turns each click into a call on a PageControlCallback. The page total is
 * derived from the item total and the page size whenever either of those setters runs, so the two
 * can be set in any order. Clicks only check the requested page against currentPage and the page
 * total. They never move currentPage themselves, so the host must call setCurrentPage after it
 * loads a page, or the next click is measured from the old page.
 */
package com.fenrania.xpzpiles.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.xpzpiles.R;

/**
 * 分页控件
 */
public class PageControl extends LinearLayout implements View.OnClickListener{

    private static final String TAG = "PageControl";

    public int getAllCount() {
        return allCount;
    }

    /**
     * Rounds up: 25 items at 10 per page gives 25 / 10 = 2, plus 1 for the remainder 5, so 3
     * pages. 20 items gives exactly 2, and 0 items gives 0 pages.
     */
    public void setAllCount(int allCount) {
        this.allCount = allCount;
        pages = allCount / getPageCount();
        if (allCount != 0 && (allCount % getPageCount() > 0)){
            pages++;
        }
    }

    private int allCount;

    private Context mContext;

    private int pageCount = 10;   //每页的条数
    private int currentPage;    //当前页
    private PageControlCallback callback;

    //控件
    private ListView lv_content;
    private Button btn_prePage;
    private Button btn_nextPage;
    private EditText et_goTo;
    private Button btn_goTo;
    private TextView tv_allCount;
    private TextView tv_index;

    private int pages;  //总页数

    public int getPageCount() {
        return pageCount;
    }


    /**
     * Recomputes the page total with the same round-up rule as setAllCount; a page size of 0 makes
     * the division throw ArithmeticException.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        pages = getAllCount() / pageCount;
        if (allCount != 0 && (getAllCount() % pageCount > 0)){
            pages ++;
        }
    }


    public int getCurrentPage() {
        return currentPage;
    }


    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public PageControl(Context context) {
        super(context);
        initView(context);
    }

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PageControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from every constructor. The layout is attached to this view before the lookups, because
     * findViewById searches the inflated children.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_pagecontrol,this,true);
        setOrientation(LinearLayout.VERTICAL);

        lv_content = (ListView) findViewById(R.id.lv_content_pageControl);

        btn_prePage = (Button) findViewById(R.id.btn_prePage_pageControl);
        btn_prePage.setOnClickListener(this);
        btn_nextPage = (Button) findViewById(R.id.btn_nextPage_pageControl);
        btn_nextPage.setOnClickListener(this);
        btn_goTo = (Button)findViewById(R.id.btn_goTo_pageControl);
        btn_goTo.setOnClickListener(this);
        tv_allCount = (TextView) findViewById(R.id.tv_allCount_pageControl);
        tv_index = (TextView) findViewById(R.id.tv_index_pageControl);
        et_goTo = (EditText) findViewById(R.id.et_goTo_pageControl);



    }

    @Override
    public void onClick(View v) {
        // Without a callback every click is ignored, including the error reports.
        if (callback == null) return;
        switch (v.getId()) {
            case R.id.btn_prePage_pageControl:

                int index = currentPage - 1;
                // Page numbers start at 1, so from page 1 the target 0 is refused and only the
                // error callback fires.
                if (index <= 0) {
                    callback.error("当前已经是首页");
                } else {
                    callback.prePage(index);
                }
                break;
            case R.id.btn_nextPage_pageControl:
                index = currentPage + 1;
                // With no items pages is 0, so next is refused even from page 0.
                if (index > pages) {
                    callback.error("当前已经是最后一页");
                } else {
                    callback.nextPage(index);
                }
                break;
            case R.id.btn_goTo_pageControl:
                try{
                    // Empty or non-numeric input throws NumberFormatException, which is
                    // logged below and reported to the callback as an invalid page.
                    int goToIndex = Integer.valueOf(et_goTo.getText().toString());
                    // A valid target lies in 1..pages and differs from the current page; goTo
                    // receives both the current page and the target, e.g. goTo(2, 5).
                    if (goToIndex > 0 && goToIndex <= pages && goToIndex != currentPage){
                        callback.goTo(currentPage,goToIndex);
                    }else{
                        callback.error("无效页码");
                    }
                }catch (Exception e){
                    Log.e(TAG, "goTo fun Exception:"+e.getMessage());
                    callback.error("无效页码");
                }
                break;
        }
    }

    /**
     * Callbacks the host implements; page indexes are 1-based, and error receives the reason a
     * click was refused as text.
     */
    public interface PageControlCallback {
        void prePage(int index);

        void nextPage(int index);

        void goTo(int index, int goToIndex);

        void error(String info);
    }
}
