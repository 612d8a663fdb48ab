/*
 * Serves as the base type for per-platform ad app classes and as the registry that links them.
 * getAllAppPlatId creates each class registered under "app" by reflection, maps its platform ids
 * to that instance and records which ids belong to fast apps. setConfigPlatIdApp must run after
 * that: it routes a configured id to the matching instance and remembers the first value for each
 * app. Subclasses override the hook methods, which do nothing here.
 */
package com.jh.adapters;

import android.app.Application;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DAUAdsApp{
    public static DAUAdsApp instance;
    public int[] PLAT_IDS = new int[0];
    private static String TAG = "DAUAdsApp";
    private HashMap<Integer, DAUAdsApp> mAllAppList = new HashMap<Integer, DAUAdsApp>();//id -》app
    private HashMap<DAUAdsApp,String> mAppsMap = new HashMap<DAUAdsApp,String>();//Asdsapp对应key
    private HashMap<DAUAdsApp,String> mFastAppsMap = new HashMap<DAUAdsApp,String>();//Asdsapp对应快应用key
    private ArrayList<Integer> FAST_PLAT_IDS = new ArrayList<Integer>();
    public static DAUAdsApp getInstance(){
        // Created lazily and shared. Instances built by reflection in getAllAppPlatId are separate
        // objects with their own empty maps.
        if (instance == null){
            synchronized (DAUAdsApp.class){
                if (instance == null){
                    instance = new DAUAdsApp();
                }
            }
        }
        return instance;
    }

    public void returnAge(){
        updatePrivacyStates();
    }

    public void getAllAppPlatId() {
        // Expects a List of Class objects under the key "app"; a missing or empty list registers
        // nothing.
        List appList = (List) u2.AdapterClassRegistry.getInstance().getAdapterClass().get("app");
        if (appList == null || appList.size() < 1) {
            return;
        }
        Class[] parTypes = new Class[0];//参数类型列表
        for (int i = 0; i < appList.size(); i++) {
            try {
                Class<?> demo = (Class<?>) appList.get(i);
                // Each class needs a public no-argument constructor. An exception for one class is
                // swallowed and the remaining classes are still processed. When two apps declare
                // the same id, the one loaded later replaces the earlier one in mAllAppList.
                DAUAdsApp app = (DAUAdsApp) demo.getConstructor(parTypes).newInstance();//实现type-》app映射关系
                for (int j = 0;j<app.getPLAT_IDS().length;j++) {
                    mAllAppList.put(app.getPLAT_IDS()[j], app);
                    if (app.isFastApp()){
                        FAST_PLAT_IDS.add(app.getPLAT_IDS()[j]);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /************ start  子类需要重写的方法** ********************/

    /**
     * 是否是快应用 true 是， false 不是
     *
     * @return
     */
    public boolean isFastApp() {
        return false;
    }

    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    public boolean splashInitAdvance() {
        return false;
    }

    public void initAdsSdk(Application application, String baseAppId) {
        //子类实现各自初始化方法
    };


    public void updatePrivacyStates() {
        //子类实现各自的接口
    }

    public void addUnitId(int type, String value, o2.UnitIdListener unitIdListener) {
        //子类初始化后传入对应的id
    }
    /************ 子类需要重写的方法 *** end **** ***************/

    /************ start  提供给子类调用的方法*** ** ********************/

    public void setConfigPlatIdApp(int type, String value, o2.UnitIdListener unitIdListener) {
        // Large type values are reduced by integer division, for example 87012 becomes 870, before
        // the lookup.
        if (type > 10000){
            type = type / 100;
        }
        if (mAllAppList.containsKey(type)){
            DAUAdsApp asdsApp = mAllAppList.get(type);
            asdsApp.addUnitId(type,value,unitIdListener);
            // addUnitId is called on every matching call, but only the first value for each app is
            // stored, in both mAppsMap and mFastAppsMap.
            if (!mAppsMap.containsKey(asdsApp)){
                mAppsMap.put(asdsApp, value);
                if (FAST_PLAT_IDS.contains(type)){
                    mFastAppsMap.put(asdsApp,value);
                }
            }
        }
    }

    public HashMap<Integer, DAUAdsApp> getAllApps(){
        return mAllAppList;
    }

    /**
     * 根据对应的配置的key0，判断是否需要进行延迟初始化
     * @param key
     * @return
     */
    public boolean specialDelayInit(String key) {
        String strOnlineParams = com.common.common.BaseActivityHelper.getOnlineConfigParams(key);
        // Returns true for any online value other than an empty one or "0", such as "1" or "30".
        return !TextUtils.isEmpty(strOnlineParams) && !"0".equals(strOnlineParams);
    }

    /************ end  提供给子类调用的方法****** *******************/

    /************ start  提供给自身调用的方法** ** ********************/

    public HashMap<DAUAdsApp, String> getAppsMap() {
        return mAppsMap;
    }

    public List<DAUAdsApp> getDAUAdsAppList(){
        // Returns a new list of the registered apps, in HashMap key order, which is unspecified.
        List<DAUAdsApp> appList = new ArrayList<DAUAdsApp>();
        Set<DAUAdsApp> keySet = mAppsMap.keySet();
        for (DAUAdsApp app : keySet){
            if (app != null){
                appList.add(app);
            }
        }
        return appList;
    }



    /************ end  提供给自身调用的方法** ********** **********/

    public HashMap<DAUAdsApp, String> getFastAppsMap() {
        return mFastAppsMap;
    }
}
