/*
 * Keeps a 3x3 block of map regions (rids) around a centre grid cell loaded with pile points, for
 * lookups by position. loadAllData builds the nine rids and takes each one from the
 * RidAreaCacheQueue when it is there. Otherwise it creates an empty RegonData for LoadingData,
 * which fills it from the local pile table or downloads it through UploadServer and then caches
 * it. Two arrays are used in turn: the new block is written into the one not in use, and then it
 * becomes curRegonDataArray, which getPilesInZone, isContain and getWorkPilingZone read. It also
 * reads CAD line files into coloured point lists.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bean.RespPile4RidBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.bus.track.RidAreaCacheQueue;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AutoDataSource implements IDataSource
{
	private static String TAG = "AutoDataSource";

	private Gson gson;
	@Override
	public void setSiteIntervalId(String siteIntervalId) {
		Log.e(TAG,"AutoDataSource isnt allowed set SiteIntervalId");
	}

	private RidAreaCacheQueue allCache = new RidAreaCacheQueue();
	/**
	 * Serializes loadAllData, including the LoadingData run it makes on the same thread, so two
	 * loads on this object cannot fill and swap the arrays at the same time.
	 */
	private Object mlockdb = new Object();
	/**
	 * Decimal string of the centre rid; asynLoadData parses it again as a fallback when a new rid
	 * cannot be parsed.
	 */
	private String _centerRid = "0";
	private int R_LINECOUNT = 3; //区域网格边长，3 即 3x3


	/**
	 * Loads each region in the list that is not already in needLoad. A region comes from the
	 * PilePointModel table when rows exist for its rid, and is downloaded otherwise. needLoad
	 * holds a rid from the start of its load until the result is cached or the request fails.
	 */
	class LoadingData implements Runnable{
		private List<RegonData> regonDataList = new ArrayList<>();

		public LoadingData(List<RegonData> regonDataList) {
			this.regonDataList = regonDataList;
		}

		@Override
		public void run() {
			try{
				long begin = System.currentTimeMillis();
				for(final RegonData rd : regonDataList){
					// A rid already pending is skipped, and the regions after it in the list are
					// still handled here.
					if(needLoad.get(rd.rid)==null){
						needLoad.put(rd.rid, rd);
						try{
							PilePointDao pilePointDao = new PilePointDaoImpl();
							SqlParam sqlParam = new SqlParam.Builder<>(PilePointModel.class)
									.selection("Rid = ?", new String[]{String.valueOf(rd.rid)})
									.build();
							// A count of zero means nothing is stored locally for this rid, so it
							// is fetched remotely unless an earlier download already came back
							// empty.
							int count = pilePointDao.queryCount(sqlParam);
							if(count==0){
								if(rd.invaild){
									Log.e(TAG,"该区域已请求,无数据");
									needLoad.remove(rd.rid);
									return;
								}
								final String rid = rd.rid;
								// The download is asynchronous: the loop moves on to the next
								// region, and this rid stays in needLoad until onSuccess or
								// onError removes it.
								uploadServer.DownRidPiles(rid, new HttpCallback() {
									@Override
									public void onSuccess(String respstr)
									{
										// One Gson instance is created on the first response and
										// reused after that.
										if(gson==null)
											gson = new Gson();
										RespPile4RidBean resp = gson.fromJson(respstr, RespPile4RidBean.class);
										// Result code "0" with an empty data list marks the region
										// invaild, so the next load of this rid skips the request.
										// With any other result code, rd is still cached, but with
										// no piles.
										if("0".equals(resp.getResultcode()))
										{
											final List<RespPile4RidBean.DataBean> listData = resp.getData();
											if(listData==null || listData.size()==0){
												rd.invaild = true;
											}else{
												PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
												SqlParam sqlParamModel = new SqlParam.Builder<>(PilingZoneModel.class).build();
												for(final RespPile4RidBean.DataBean pilingZone : listData){
													pilingZoneDao.insert(sqlParamModel,Strategy.REPLACE, new InsertCallback() {
														@Override
														public ContentValues insertReal(int index){
															PilingZoneModel pilingZoneModel = new PilingZoneModel();
															pilingZoneModel.setSiteIntervalId(pilingZone.getSiteIntervalId());
															pilingZoneModel.setPileType(PilingZonePileTypeEnum.GROUTPILE.getIndex());
															Log.d(TAG, "保存桩区:" + pilingZone.getPilingZoneName()+" 桩区性质:");
															return pilingZoneModel.getContentValues();
														}
													});
													PilePointDao pilePointDao = new PilePointDaoImpl();
													List<PilePointModel> list = pilingZone.getList();
													SqlParam sqlParamModel2 = new SqlParam.Builder<>(PilePointModel.class).build();
													pilePointDao.insertAll(sqlParamModel2, Strategy.IGNORE, list);
													//桩点放入区域数据中
													if(pilingZone.getList()!=null && pilingZone.getList().size()!=0){
														List<PilePointModel> merged = new ArrayList<>();
														if(rd.getLregon()!=null){
															merged.addAll(rd.getLregon());
														}
														merged.addAll(pilingZone.getList());
														rd.setLregon(merged);
													}
												}
											}
										}
										allCache.put(rd);
										needLoad.remove(rid);
									}

									@Override
									public void onError(String retmsg)
									{
										Log.e(TAG,""+retmsg);
										needLoad.remove(rid);
									}
								});
							}else{
								// On a local hit, the stored piles become the region's list and
								// the region is cached at once, with no network request.
								Log.e(TAG, "从本地加载："+rd.rid);
								List<PilePointModel> listPoint = pilePointDao.queryAll(sqlParam);
								rd.setLregon(listPoint);
								needLoad.remove(rd.rid);
								allCache.put(rd);
							}
						}catch(Exception e){
							Log.e(TAG, "查询出错："+e.getMessage());
						}
					}else{
						continue;
					}
				}
				long end = System.currentTimeMillis();
				Log.d(TAG,"区域信息查询结束: " + (end - begin));
			}catch(Exception e){
				Log.e(TAG, "LoadingData:"+e.getMessage());
			}
		}
	}

	/**
	 * The two 9-slot arrays are filled in turn; when curindex is 0, the next load goes into
	 * _RegonDataArray2.
	 */
	private RegonData [] _RegonDataArray1 = new RegonData[R_LINECOUNT
			* R_LINECOUNT];
	private RegonData [] _RegonDataArray2 = new RegonData[R_LINECOUNT
			* R_LINECOUNT];

	private RegonData [] curRegonDataArray = _RegonDataArray1;

	private Integer curindex = 0;
	private LinkedHashMap<String, RegonData> needLoad = new LinkedHashMap<String, RegonData>();
	private ArrayList<CADLineData> lsCad = new ArrayList<>();

	private UploadServer uploadServer;

	public AutoDataSource()
	{
		try
		{
			if(uploadServer==null)
				uploadServer = (UploadServer)CanBus.Instance().getSsm().get("SSM_UPLOAD");
			executor = Executors.newFixedThreadPool(10);
		}
		catch(Exception e){
			LogToFile.e(TAG, "AutoDataSource："+e.getMessage());
		}
	}

	/**
	 * Linear scan that skips empty slots and returns null when no region has this rid.
	 */
	public RegonData findMaprid(RegonData[] data, String rid)
	{
		for (int j = 0; j < data.length; j++) {
			if (data[j] != null) {
				if (data[j].rid.equals(rid)){
					return data[j];
				}
			}
		}
		return null;
	}

	/**
	 * Returns the piles of the first region marked isWork; loadAllData sets that flag only on a
	 * cached region at the centre cell. Returns null when no region is marked.
	 */
	@Override
	public List<PilePointModel> getPilesInZone()
	{
		for(RegonData regon : curRegonDataArray){
			if(regon!=null && regon.isWork){
				return regon.getLregon();
			}
		}

		return null;
	}

	/**
	 * True when the point's rid is one of the regions in the current block.
	 */
	public boolean isContain(double _x, double _y){
		String rid = CutToRid.combine2Rid(_x, _y);
		RegonData data = findMaprid(curRegonDataArray, rid);
		return data !=null;
	}

	@Override
	public void loadAllData(boolean reload, int dynamicCentX, int dynamicCentY)
	{
		synchronized (mlockdb) {

			RegonData [] _LoadingArray = null;
			if (curindex == 0) {
				_LoadingArray = _RegonDataArray2;
			} else {
				_LoadingArray = _RegonDataArray1;
			}
			String[] results = new String[_LoadingArray.length];
			List<RegonData> li1 = new ArrayList<RegonData>();
			// 以中心点向四周生成区域 rid
			int index = 0;
			int index1 = 0;
			// i and j are offsets from 0 to R_LINECOUNT/2. The order is centre, then the two
			// vertical neighbours, then the two horizontal ones, then the four corners. For
			// R_LINECOUNT 3 that is 1+2+2+4 = 9 rids, which fills results exactly; the count
			// matches the array size only when R_LINECOUNT is odd.
			for (int i = 0; i <= R_LINECOUNT / 2; i++) {
				for (int j = 0; j <= R_LINECOUNT / 2; j++) {
					if (i == 0 && j == i) {
						results[index++] = CutToRid.combineInt2Rid(dynamicCentX - i,
								dynamicCentY - j);
					} else if (i == 0 && j != i) {
						results[index++] = CutToRid.combineInt2Rid(dynamicCentX, dynamicCentY - j);
						results[index++] = CutToRid.combineInt2Rid(dynamicCentX, dynamicCentY + j);
					} else if (j == 0 && j != i) {
						results[index++] = CutToRid.combineInt2Rid(dynamicCentX - i, dynamicCentY);
						results[index++] = CutToRid.combineInt2Rid(dynamicCentX + i, dynamicCentY);
					} else {
						results[index++] = CutToRid.combineInt2Rid(dynamicCentX - i,
								dynamicCentY - j);
						results[index++] = CutToRid.combineInt2Rid(dynamicCentX + i,
								dynamicCentY - j);
						results[index++] = CutToRid.combineInt2Rid(dynamicCentX - i,
								dynamicCentY + j);
						results[index++] = CutToRid.combineInt2Rid(dynamicCentX + i,
								dynamicCentY + j);
					}
				}
			}

			// With reload set to true, the slot filling below is skipped, and the target array is
			// swapped in with its earlier contents.
			if (!reload) {
				// do RegonData
				for (int k = 0; k < results.length; k++) {
					RegonData m = allCache.getCache(results[k]);
					if (m != null) {
						// index1 stays 0, so slot k always holds the region for results[k].
						_LoadingArray[index1 + k] = m;
						// Only the cached region at the centre cell is marked isWork. Cached
						// neighbours are cleared, so a former centre no longer counts.
						if (m.rid.equals(CutToRid.combineInt2Rid(dynamicCentX, dynamicCentY)))
						{
							m.isWork = true;
							this._centerRid = String.valueOf(m.rid);
						}else{
							m.isWork = false;
						}
					} else {
						// A missing rid gets an empty placeholder in its slot right away.
						// LoadingData fills this same object and caches it, so the slot shows the
						// piles once they arrive.
						RegonData m2 = new RegonData();
						m2.rid = results[k];
						li1.add(m2);
						_LoadingArray[index1 + k] = m2;
					}
				}
			}
			if(li1!=null && li1.size()>0){
				// run is called directly, so local loads happen on this thread while mlockdb is
				// held; only downloads finish later.
				new LoadingData(li1).run();
			}

			if (curindex == 0)
				curindex = 1;
			else
				curindex = 0;

			// The swap comes last, so curRegonDataArray points to the old block until the new one
			// is set up.
			curRegonDataArray = _LoadingArray;
		}
	}

	private ExecutorService executor;

	@Override
	public void asynLoadData(final String newrid) {
		long value = 0l;
		try
		{
			value = Long.parseLong(newrid);
		}catch(Exception e){
			// If the new rid cannot be parsed, the load falls back to the current centre, so the
			// block is reloaded around it.
			value = Long.parseLong(_centerRid);
			Log.e(TAG,""+e.getMessage());
		}finally{
			LoadAllDataThread loadAllDataThread = new LoadAllDataThread((int) (value >>> 32), (int) (value & 0xffffffffL));
			executor.submit(loadAllDataThread);
			// The parsed value is stored, so a later fallback can parse it.
			_centerRid = String.valueOf(value);
		}
	}

	/**
	 * Unlike the string overload, this loads on the caller's thread, and it stores the centre rid
	 * only after the load returns.
	 */
	public void asynLoadData(double _x, double _y){
		String rid = CutToRid.combine2Rid(_x, _y);
		loadAllData(false, CutToRid.east2Low(_x), CutToRid.north2High(_y));
		_centerRid = rid;
		Log.e(TAG, "九宫格中心点："+_centerRid);
	}

	public void stop()
	{
		// Only allCache is reset here; the region arrays, needLoad and the executor are not
		// touched.
		allCache.reset();
	}

	/**
	 * Runnable submitted by asynLoadData so that loadAllData for cell (x, y) runs on an executor
	 * thread.
	 */
	public class LoadAllDataThread implements Runnable{

		private int x;
		private int y;

		public LoadAllDataThread(int x, int y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public void run() {
			loadAllData(false, x, y);
		}
	}


	@Override
	public List<RegonData> getWorkPilingZone(){
		List<RegonData> list = new ArrayList<>();
		// Copies the current block into a new list of nine entries, including any null slots.
		list.addAll(Arrays.asList(curRegonDataArray));
		return list;
	}

	@Override
	public Point2D getCenter()
	{
		return null;
	}

	@Override
	public ArrayList<CADLineData> getCadData() {
		return lsCad;
	}


	/**
	 * Each non-empty line is one polyline. The first space-separated token is a colour for
	 * Color.parseColor, or black if it fails to parse; the remaining tokens are "x,y" pairs, and
	 * pairs that do not parse are dropped. Example: "#FF0000 1,2 3,4" adds a red line through
	 * (1,2) and (3,4). Lines accumulate in lsCad across calls.
	 */
	public void loadCadData(String fileName){
		String vaule = readToString(fileName);
		String[] lines = vaule.split("\n");
		for(int i=0;i<lines.length;i++){

			if(lines[i].length() > 0){
				String[] oLines = lines[i].split(" ");
				ArrayList<PointF> pf = new ArrayList<PointF>();
				int color = Color.BLACK;//oLines[0]指示颜色 初始化黑色
				try{
					color =	Color.parseColor(oLines[0]);
				}catch(Exception e){
					Log.e(TAG,"loadCadData Exception:" + e.getMessage());
				}
				for(int j=1;j<oLines.length;j++){

					String[] oLines1 = oLines[j].split("\\,");
					if(oLines1.length>1){
						float x = 0.0f;
						float y = 0.0f;
						try{
							x = Float.parseFloat(oLines1[0]);
							y = Float.parseFloat(oLines1[1]);
							pf.add(new PointF(x, y));
						}catch(Exception e){
							Log.e(TAG,"loadCadData Exception:" + e.getMessage());
						}
					}
				}
				CADLineData ld = new CADLineData();
				ld.color = color;
				ld.points = pf;
				lsCad.add(ld); }
		}
	}


	/**
	 * Reads the file into a byte array sized from file.length() and decodes it as ISO-8859-1,
	 * which maps each byte to one char. Returns "" when the file is missing or reading throws.
	 */
	private String readToString(String fileName){
		File file = new File(fileName);
		if(!file.exists())
		{
			return "";
		}
		Long filelength = file.length();
		byte[] filecontent = new byte[filelength.intValue()];
		try {
			FileInputStream in = new FileInputStream(file);
			in.read(filecontent);
			in.close();

		} catch (Exception e) {

			e.printStackTrace();
			return "";
		}

		try {
			return new String(filecontent,"ISO-8859-1");
		}
		catch (UnsupportedEncodingException e) {
			System.err.println("The OS does not support ISO-8859-1");
			e.printStackTrace();

			return null;
		}

	}

	@Override
	public PilePointModel searchNearest(double _x, double _y) {
		if(allCache!=null){
			String rid = CutToRid.combine2Rid(_y, _x);
			return allCache.search(rid, _x, _y);
		}
		return null;
	}


}
