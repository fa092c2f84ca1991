/*
 * Manages a list of warning contacts and the warning messages linked to them by phone number,
 * backed by database DAOs and shown in two ListViews. onCreateView inflates the layout, wires both
 * adapters to the shared mWarns and mInfos lists, then starts GetDataTask to load every contact.
 * Clicking a contact runs GetWarnInfosTask to fill the lower list. A long click confirms and then
 * runs DeleteWarnTask. The add button opens a dialog whose result goes to SaveDataTask. Each task
 * does its database work in the background and changes the shared lists only in onPostExecute, on
 * the main thread, before notifying the adapter.
 */
package com.fenrania.xpzpiles.ui.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.tj.cn.baseframework.dao.WarnDao;
import com.tj.cn.baseframework.dao.WarnInfoDao;
import com.tj.cn.baseframework.dao.impl.WarnDaoImpl;
import com.tj.cn.baseframework.dao.impl.WarnInfoDaoImpl;
import com.tj.cn.baseframework.po.WarnInfoModel;
import com.tj.cn.baseframework.po.WarnModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.ui.adapter.WarnInfoAdapter;
import com.fenrania.xpzpiles.ui.adapter.WarnManagerAdapter;
import com.fenrania.xpzpiles.ui.dialog.DialogTip;
import com.fenrania.xpzpiles.ui.dialog.DialogWarn;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.xpzpiles.ui.view.DialogUtils;
import com.fenrania.xpzpiles.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * 预警管理
 */

public class WarnningFragment extends BaseSettingFragment implements View.OnClickListener{
    private static final String TAG = "WarnningFragment";
    private View view;
    /**
     * Captured from the first onAttach only and later used as the context for the message adapter.
     */
    private Activity mActivity;

    private ListView lvWarns;
    private ListView lvInfos;
    private Button btnAdd;

    private WarnManagerAdapter adapter4Warns;
    private WarnInfoAdapter adpater4Infos;
    /**
     * These two lists are the adapters' backing data: they are mutated in place, never reassigned,
     * so the adapters keep seeing the same instances.
     */
    private List<WarnModel> mWarns = new ArrayList<>();
    private List<WarnInfoModel> mInfos = new ArrayList<>();

    public WarnningFragment(){
        super();
        _strSummary = "预警管理";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The guard keeps the first attached context if the fragment is attached again.
        if(mActivity == null){
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cfg_warn,container,false);
        initView(view);
        // Loading starts after initView, so the adapters exist by the time GetDataTask's
        // onPostExecute notifies them.
        initData();
        return view;
    }

    private void initData() {
        new GetDataTask().execute();
    }

    private void initView(View view) {
        //预警列表
        lvWarns = (ListView) view.findViewById(R.id.lv_warnmanager_warns);
        adapter4Warns = new WarnManagerAdapter(getContext(),mWarns);
        adapter4Warns.setCallback(new ItemClickCallback() {
            @Override
            public void onClick(View v, int position) {
                //展示当前预警人的预警信息
                String warnPhone = mWarns.get(position).getWarnPhone();
                // The phone number is the key linking a contact to its messages, so without it no
                // message query is possible.
                if(TextUtils.isEmpty(warnPhone)){
                    ToastUtil.showMsg("当前预警人信息不完整");
                }else{
                    new GetWarnInfosTask().execute(warnPhone);
                }
            }

            @Override
            public void onLongClick(View v, final int position) {
                //删除用户
                final DialogTip tipCFG  = new DialogTip();
                tipCFG.setTitle("删除");
                tipCFG.setTitleColor(Color.RED);
                tipCFG.setMessage("删除操作不可撤销，请谨慎操作!");
                tipCFG.setMessageColor(Color.BLACK);
                tipCFG.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object o) {
                        //删除数据库选中的用户  ,删除预警人相关的警示信息
                        WarnModel user = mWarns.get(position);
                        KProgressHUD hud = new KProgressHUD(getContext());
                        new DeleteWarnTask(hud).execute(user);
                        tipCFG.dismissDialog();
                    }

                    @Override
                    public void cancel() {
                        tipCFG.dismissDialog();
                    }
                });
                tipCFG.show();

            }
        });
        lvWarns.setAdapter(adapter4Warns);

        //预警详情
        adpater4Infos = new WarnInfoAdapter(mActivity,mInfos);
        lvInfos = (ListView) view.findViewById(R.id.lv_warnmanager_infos);
        lvInfos.setAdapter(adpater4Infos);

        //添加预警人
        btnAdd = (Button) view.findViewById(R.id.btn_warnmanager_add);
        btnAdd.setOnClickListener(this);

        //发送警示信息
        Button btnSend = (Button) view.findViewById(R.id.btn_warnmanager_send);
        // Inserts one message with fixed name, phone and text on a plain thread. It does not
        // refresh mInfos, so the new row appears only after that contact is clicked again.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            //创建一条预警信息
                            WarnInfoModel mWarnInfoModel=new WarnInfoModel();
                            // A fresh UUID per click gives each inserted row a new id, so the
                            // REPLACE strategy adds a row rather than overwriting one.
                            mWarnInfoModel.setInfoId(Tools.generateUUID());
                            mWarnInfoModel.setWarnName("张三");
                            mWarnInfoModel.setWarnPhone("13800000000");
                            mWarnInfoModel.setWarnInfo("测试预警信息");
                            mWarnInfoModel.setSendTime(System.currentTimeMillis());
                            //构建数据库操作
                            WarnInfoDao warndao=new WarnInfoDaoImpl();
                            SqlParam param= new SqlParam.Builder(WarnInfoModel.class).build();
                            //数据库插入动作
                            InsertCallback callback=new InsertCallback() {
                                @Override
                                public ContentValues insertReal(int index) {
                                    return mWarnInfoModel.getContentValues();
                                }
                            };
                            //进行插入
                            warndao.insert(param, Strategy.REPLACE,callback);
                        }catch (Exception e){
                            // Failures are only logged; the user gets no feedback from this
                            // button.
                            Log.e(TAG,""+e.getMessage());
                        }
                    }
                }).start();

            }
        });
    }

    /**
     * 按钮点击事件
     * @param v
     */
    @Override
    public void onClick(View v){
        // Only the add button is routed here; the send button and the list rows have their own
        // listeners.
        switch (v.getId()){
            case R.id.btn_warnmanager_add:
                final DialogWarn dialog = new DialogWarn();
                dialog.setCallBack(new DialogCallBack() {           //通过回调获取预警人信息并保存
                    @Override
                    public void click(Object o) {
                        WarnModel user = (WarnModel) o;
                        KProgressHUD hud = new KProgressHUD(getContext());
                        // The dialog's result object is cast to WarnModel, so DialogWarn must hand
                        // back that type.
                        new SaveDataTask(hud).execute(user);
                        dialog.dismissDialog();
                    }

                    @Override
                    public void cancel() {
                        dialog.dismissDialog();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Inserts one contact, then rereads the whole contact table so the list matches the database
     * rather than appending locally.
     */
    private class SaveDataTask extends AsyncTask<WarnModel,Void,Boolean>{
        private static final String TAG = "DeleteWarnTask";
        private KProgressHUD hud;

        /**
         * The reread rows collect here, in a list owned by the task, and are copied into mWarns
         * only in onPostExecute, keeping the adapter's data unchanged while the background thread
         * runs.
         */
        private final List<WarnModel> loaded = new ArrayList<>();

        public SaveDataTask(KProgressHUD hud){
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            hud.setLabel("保存中...");
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(WarnModel... params) {
            final WarnModel user = params[0];
            //插入操作
            WarnDao userDao = new WarnDaoImpl();
            final SqlParam param = new SqlParam.Builder(WarnModel.class).build();
            InsertCallback callback = new InsertCallback() {
                @Override
                public ContentValues insertReal(int index) {
                    return user.getContentValues();
                }
            };
            //执行插入返回一个标志
            userDao.insert(param, Strategy.REPLACE, callback);
            // The row count is only logged; success is decided by the insert callback's count
            // below.
            userDao.queryCount(param);
            Log.i(TAG,"--"+userDao.queryCount(param));
            // With REPLACE, a row whose key already exists is overwritten, and the callback's
            // count is still expected to be above zero for success.
            int count = callback.count();
            if(count > 0){          //如果count不为0显示成功
                //插入成功进行重新查询,放到mWarns里面
                loaded.clear();

                userDao.query(param,new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        WarnModel mWarnModel=new WarnModel();
                        mWarnModel.fromDdCursor(cursor);
                        loaded.add(mWarnModel);
                    }

                    @Override
                    protected void queryEmptyReal(String tip) {

                    }
                });


                return true;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if(aBoolean){
                ToastUtil.showMsg("保存成功");
                mWarns.clear();
                mWarns.addAll(loaded);
                // notifyDataSetInvalidated makes the ListView rebuild its rows from the swapped-in
                // list.
                adapter4Warns.notifyDataSetInvalidated();
            }else{
                ToastUtil.showMsg("保存失败");
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     * 删除用户
     */
    private class DeleteWarnTask extends AsyncTask<WarnModel,Void,WarnModel> {
        private static final String TAG = "DeleteWarnTask";
        private KProgressHUD hud;

        public DeleteWarnTask(KProgressHUD hud){
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            hud.setLabel("删除中...");
            DialogUtils.showDialog(hud);
        }

        @Override
        protected WarnModel doInBackground(WarnModel... params) {
            final WarnModel user = params[0];
            WarnDao userDao = new WarnDaoImpl();
            SqlParam param = new SqlParam.Builder(WarnModel.class)
                    .selection("WarnId = ?", new String[]{user.getWarnId()})
                    .build();
            //删除警示人信息
            DeleteCallback callback = new DeleteCallback() {
                @Override
                public void deleteReal(boolean success, int index) {

                }
            };
            //删除警示人
            userDao.delete(param,callback);
            //删除警示人所对应的所有信息
            WarnInfoDao warnInfoDao=new WarnInfoDaoImpl();
            // Messages are matched by phone, not by contact id, so messages stored under this
            // phone are removed whichever contact they were saved for.
            SqlParam sq=new SqlParam.Builder("WarnInfoModel")
                    .selection("WarnPhone = ?",new String[]{user.getWarnPhone()})
                    .build();
            warnInfoDao.delete(sq, new DeleteCallback() {
                @Override
                public void deleteReal(boolean success, int index) {

                }
            });
            // Only the contact delete's count decides the result; the outcome of the message
            // delete is not checked.
            int count = callback.count();
            if(count > 0){
                return user;
            }
            return null;
        }

        @Override
        protected void onPostExecute(WarnModel user) {
            if( user != null){
                Log.d(TAG,"删除成功");
                // This removes the same instance that was passed in, which came from mWarns.
                mWarns.remove(user);
                adapter4Warns.notifyDataSetChanged();
                //清空下面预警信息列表
                mInfos.clear();
                adpater4Infos.notifyDataSetChanged();
            }else{
                Log.d(TAG,"删除失败");
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     * 查询得到用户的任务类
     */
    private class GetDataTask extends AsyncTask<Void,Void,List<WarnModel>> {
        private static final String TAG = "GetDataTask";

        @Override
        protected List<WarnModel> doInBackground(Void... params) {
            final List<WarnModel> users = new ArrayList<>();
            //dao层操作
            WarnDao userDao = new WarnDaoImpl();
            //sqlparam创建，生成查询条件
            SqlParam param = new SqlParam.Builder(WarnModel.class).build();
            //创建查询回调接口
            QueryCallback callback = new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    WarnModel user = new WarnModel();
                    user.fromDdCursor(cursor);
                    users.add(user);
                }

                @Override
                protected void queryEmptyReal(String tip) {
                }
            };
            //执行查询操作   传入参数与回调接口
            userDao.query(param,callback);
            return users;
        }

        @Override
        protected void onPostExecute(List<WarnModel> users) {
            // An empty result leaves mWarns as it was and only logs the failure.
            if(users.size() > 0){
                Log.d(TAG,"查找成功");
                mWarns.clear();
                mWarns.addAll(users);
                adapter4Warns.notifyDataSetChanged();
            }else{
                Log.d(TAG,"查找失败");
            }
        }
    }

    /**
     * 查询警示人对应的警示信息
     */
    private class GetWarnInfosTask extends AsyncTask<String,Void,List<WarnInfoModel>> {
        private static final String TAG = "GetDataTask";
        /**
         * 需要进行警示人的信息查询操作
         * 与按钮有关，按钮点击查询
         */
        @Override
        protected List<WarnInfoModel> doInBackground(String... params) {
            String warnPhone = params[0];
            // This local list shadows the field of the same name, so the background thread never
            // touches the adapter's list.
            final List<WarnInfoModel> mInfos = new ArrayList<>();
            //dao层操作
            WarnInfoDao mWarnInfoDao = new WarnInfoDaoImpl();
            //sqlparam创建，生成查询条件
            SqlParam param = new SqlParam.Builder(WarnInfoModel.class)
                    .selection("WarnPhone = ? Order By SendTime Desc",new String[]{warnPhone})
                    .build();
            //创建查询回调接口
            QueryCallback callback = new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    WarnInfoModel Info = new WarnInfoModel();
                    Info.fromDdCursor(cursor);
                    mInfos.add(Info);
                }

                @Override
                protected void queryEmptyReal(String tip) {
                }
            };
            //执行查询操作   传入参数与回调接口
            mWarnInfoDao.query(param,callback);
            return mInfos;
        }

        @Override
        protected void onPostExecute(List<WarnInfoModel> Infos) {
            //先清空掉详细警示页面 mInfos
            mInfos.clear();
            if(Infos.size() > 0){
                mInfos.addAll(Infos);
                ToastUtil.showMsg("查找成功");
            }else{
                ToastUtil.showMsg("查找失败");
            }
            adpater4Infos.notifyDataSetChanged();
        }
    }
}
