/*
 * Sends the app's remote configuration and update requests, each with the same set of device and
 * app parameters, and turns the responses into shared preference values or an update dialog. Every
 * public method builds its parameter map and passes it, along with a ServiceUrls endpoint and an
 * anonymous ResponseCallback, to HttpRequester.request. The outcome is handled only inside
 * onSuccess or onFailure. Changing a key name or value type changes what later PrefsUtils.getPref
 * calls with that key return. fetchScanConfig itself reads SP_NEXT_SCAN_TIME back before it starts
 * LongRunningService.
 */
package com.belrinex.cleanmaster.utils.remote;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belrinex.cleanmaster.model.AutoScanConfigBean;
import com.belrinex.cleanmaster.model.CleanUpEndLeadPageBean;
import com.belrinex.cleanmaster.model.DataResult;
import com.belrinex.cleanmaster.model.LifeNewsBean;
import com.belrinex.cleanmaster.model.ListResult;
import com.belrinex.cleanmaster.model.ScanConfigBeanTwo;
import com.belrinex.cleanmaster.model.TestBean;
import com.belrinex.cleanmaster.ui.BaseActivity;
import com.belrinex.cleanmaster.utils.AdPlatformUtils;
import com.belrinex.cleanmaster.utils.ChannelHelper;
import com.belrinex.cleanmaster.utils.GsonHolder;
import com.belrinex.cleanmaster.utils.JsonListUtils;
import com.belrinex.cleanmaster.utils.PackageUtils;
import com.belrinex.cleanmaster.utils.PrefsUtils;
import com.belrinex.cleanmaster.utils.TimeUtils;
import com.belrinex.cleanmaster.utils.service.LongRunningService;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ConfigFetcher {

    /**
     * Asks the update endpoint whether a newer build exists. If the response list has at least one
     * entry, it shows the update dialog using the first entry's url and message, and any later
     * entries are ignored.
     */
    public static void checkUpdate(final BaseActivity activity) {
        try {
            // The map is an anonymous HashMap subclass whose instance initializer fills thirteen
            // request parameters. Here "re" is fixed at "3050", unlike reportWithCode, where the
            // caller supplies it.
            HashMap<String, String> params = new HashMap<String, String>() {{
                put("pname", activity.getPackageName());//包名
                put("m2", AdPlatformUtils.getM2(activity));//m2
                put("vc", AdPlatformUtils.getVersionCode(activity));
                put("v", AdPlatformUtils.getVersionName(activity));
                put("re", "3050");//资源编号
                put("ch", ChannelHelper.getChannelId(activity));// 渠道号
                put("os", AdPlatformUtils.getOs());
                put("qdasm2", QHStatAgent.g(activity));
                put("os_version", AdPlatformUtils.getOsVersion());
                put("ppi", AdPlatformUtils.getPpi());
                put("nt", AdPlatformUtils.getNetType());
                put("md", AdPlatformUtils.getModel());
                put("br", AdPlatformUtils.getBrand());
            }};

            HttpRequester.request(ServiceUrls.getUpdateUrl(), new HttpRequester.ResponseCallback<ListResult<TestBean>>() {
                @Override
                public void onFailure(Call call, Exception e) {
                    // A failed request is only logged: no dialog is shown and nothing here
                    // retries.
                    Log.e("http-->", e.getMessage());
                }

                @Override
                public void onSuccess(ListResult<TestBean> result) {
                    Log.i("TestBean", GsonHolder.toJson(result));
                    // Each level (result, data list, first entry) is null-checked, so an empty or
                    // partial response simply shows nothing.
                    if (result != null) {
                        List<TestBean> dataList = result.getData();
                        if (dataList != null && !dataList.isEmpty()) {
                            TestBean testBean = dataList.get(0);
                            if (testBean != null) {
                                AdPlatformUtils.showUpdateDialog(activity, testBean.getUrl(), testBean.getMessage());
                            }
                        }
                    }
                }
            }, params);
        } catch (Exception e) {
            // Catches exceptions raised while building the parameters or submitting the request;
            // the method then returns without telling the caller.
            e.printStackTrace();
        }
    }

    /**
     * Sends the standard parameter set to the update endpoint with the caller's code as "re", so
     * reportWithCode(ctx, "4010") sends re=4010. It accepts any Context rather than only a
     * BaseActivity.
     */
    public static void reportWithCode(final Context activity, String code) {
        try {
            HashMap<String, String> params = new HashMap<String, String>() {{
                put("pname", activity.getPackageName());//包名
                put("m2", AdPlatformUtils.getM2(activity));//m2
                put("vc", AdPlatformUtils.getVersionCode(activity));
                put("v", AdPlatformUtils.getVersionName(activity));
                put("re", code);//资源编号
                put("ch", ChannelHelper.getChannelId(activity));// 渠道号
                put("os", AdPlatformUtils.getOs());
                put("qdasm2", QHStatAgent.g(activity));
                put("os_version", AdPlatformUtils.getOsVersion());
                put("ppi", AdPlatformUtils.getPpi());
                put("nt", AdPlatformUtils.getNetType());
                put("md", AdPlatformUtils.getModel());
                put("br", AdPlatformUtils.getBrand());
            }};

            HttpRequester.request(ServiceUrls.getUpdateUrl(), new HttpRequester.ResponseCallback<ListResult<TestBean>>() {
                @Override
                public void onFailure(Call call, Exception e) {
                    Log.e("http-->", e.getMessage());
                }

                @Override
                public void onSuccess(ListResult<TestBean> result) {
                    // Unlike checkUpdate, a successful response is only logged and then dropped,
                    // so no dialog appears.
                    Log.i("TestBean", GsonHolder.toJson(result));
                }
            }, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //扫描时间
    public static void fetchScanConfig(final BaseActivity activity) {
        // Fetches the scan configuration from the clear-tool endpoint and copies the first form,
        // popup and push entries into preferences. Each section is handled on its own, so a
        // missing section leaves its older preferences untouched. It then makes sure a next-scan
        // time exists and starts LongRunningService.
        try {
            HashMap<String, String> params = new HashMap<String, String>() {{
                put("pname", activity.getPackageName());//包名
                put("m2", AdPlatformUtils.getM2(activity));//m2
                put("vc", AdPlatformUtils.getVersionCode(activity));
                put("v", AdPlatformUtils.getVersionName(activity));
                put("re", "3050");//资源编号
                put("ch", ChannelHelper.getChannelId(activity));// 渠道号
                put("os", AdPlatformUtils.getOs());
                put("qdasm2", QHStatAgent.g(activity));
                put("os_version", AdPlatformUtils.getOsVersion());
                put("ppi", AdPlatformUtils.getPpi());
                put("nt", AdPlatformUtils.getNetType());
                put("md", AdPlatformUtils.getModel());
                put("br", AdPlatformUtils.getBrand());
            }};

            // This endpoint answers with a DataResult holding one data object, whereas the update
            // calls use a ListResult.
            HttpRequester.request(ServiceUrls.getClearToolUrl(), new HttpRequester.ResponseCallback<DataResult<ScanConfigBeanTwo>>() {
                @Override
                public void onSuccess(DataResult<ScanConfigBeanTwo> result) {
                    // A null result skips everything below, including seeding the next-scan time
                    // and starting the service.
                    if (result != null) {
                        ScanConfigBeanTwo scanConfigBean = result.getData();
                        if (scanConfigBean != null) {

                            //配置表单
                            List<ScanConfigBeanTwo.FormBean> formBeanList = scanConfigBean.getForm();
                            if (formBeanList != null && !formBeanList.isEmpty()) {
                                // Only the first form entry counts. A form_type of "1" stores
                                // false and "2" stores true under SP_AUTO_CLEAN_TYPE; any other
                                // value keeps the previous setting.
                                String formType = formBeanList.get(0).getForm_type();
                                if ("1".equals(formType)) {//手动
                                    PrefsUtils.putPref(activity, "SP_AUTO_CLEAN_TYPE", false);
                                } else if ("2".equals(formType)) {
                                    PrefsUtils.putPref(activity, "SP_AUTO_CLEAN_TYPE", true);
                                }
                            }

                            //配置扫盘弹窗
                            List<ScanConfigBeanTwo.PopupBean> popupBeanList = scanConfigBean.getPopup();
                            if (popupBeanList != null && !popupBeanList.isEmpty()) {
                                String popupBean = popupBeanList.get(0).getInternal_storage_config();
                                if (popupBean != null) {
                                    // internal_storage_config holds two parts joined by an
                                    // underscore. For "a_b", "a" goes to
                                    // SP_INTERNAL_STORAGE_CONFIG1 and "b" to
                                    // SP_INTERNAL_STORAGE_CONFIG2, both stored as strings.
                                    String[] popupStr = popupBean.split("_");
                                    if (popupStr != null) {
                                        PrefsUtils.putPref(activity, "SP_INTERNAL_STORAGE_CONFIG1", popupStr[0]);
                                        PrefsUtils.putPref(activity, "SP_INTERNAL_STORAGE_CONFIG2", popupStr[1]);
                                    }
                                }
                            }

                            //配置推送扫描唤起提示时间间隔
                            List<ScanConfigBeanTwo.PushBean> pushBeanList = scanConfigBean.getPush();
                            if (pushBeanList != null && !pushBeanList.isEmpty()) {
                                ScanConfigBeanTwo.PushBean pushBean = pushBeanList.get(0);
                                if (pushBean != null) {
                                    String start = pushBean.getStart();
                                    String end = pushBean.getEnd();
                                    int threshold = pushBean.getThreshold();
                                    String topTiming = pushBean.getTop_timing();
                                    // start and end are stored as strings and threshold as an int,
                                    // so anything reading these keys has to ask for the same
                                    // types.
                                    PrefsUtils.putPref(activity, "SP_PUSH_START_TIME", start);
                                    PrefsUtils.putPref(activity, "SP_PUSH_END_TIME", end);
                                    PrefsUtils.putPref(activity, "SP_PUSH_SCAN_NUM", threshold);
                                    // A top_timing of "1" stores false and "2" stores true for
                                    // SP_PUSH_SHOW_ISHOME; any other value leaves it unchanged.
                                    if ("1".equals(topTiming)) {//false
                                        PrefsUtils.putPref(activity, "SP_PUSH_SHOW_ISHOME", false);
                                    } else if ("2".equals(topTiming)) {//true
                                        PrefsUtils.putPref(activity, "SP_PUSH_SHOW_ISHOME", true);
                                    }
                                }
                            }
                        }



                        //第一次网络扫描
                        long scanTime = (long) PrefsUtils.getPref(activity, "SP_NEXT_SCAN_TIME", 0l);
                        if (scanTime == 0) {
                            // With no time stored, the first scan is set one day ahead.
                            // 24*60*60*1000 is 86,400,000 ms, so a current time of 1,000,000 ms
                            // gives 87,400,000. An existing value is never overwritten here.
                            scanTime = System.currentTimeMillis() + (24 * 60 * 60) * 1000;
                            Log.d("LongTimeText", "net:" + TimeUtils.formatTime(scanTime));
                            PrefsUtils.putPref(activity, "SP_NEXT_SCAN_TIME", scanTime);
                        }
                        // This step sits outside the scanConfigBean check, so the service is
                        // started for every non-null result, even when its data object is null.
                        Intent intent = new Intent(activity, LongRunningService.class);
                        activity.startService(intent);

                    }
                }

                @Override
                public void onFailure(Call call, Exception e) {
                    // Applies the same one-day default as the success path, so the next-scan time
                    // is still seeded and the service still started when the request fails.
                    long scanTime = (long) PrefsUtils.getPref(activity, "SP_NEXT_SCAN_TIME", 0l);
                    if (scanTime == 0) {
                        scanTime = System.currentTimeMillis() + (24 * 60 * 60) * 1000;
                        PrefsUtils.putPref(activity, "SP_NEXT_SCAN_TIME", scanTime);
                    }
                    Intent intent = new Intent(activity, LongRunningService.class);
                    activity.startService(intent);
                }
            }, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //获取自动扫描开关
    public static void fetchAutoScanConfig(final BaseActivity activity) {
        // Requests the garbage-scan popup time window from the data endpoint and stores the first
        // entry's start_time and end_time as strings.
        try {
            HashMap<String, String> params = new HashMap<String, String>() {{
                put("pname", activity.getPackageName());//包名
                put("m2", AdPlatformUtils.getM2(activity));//m2
                put("vc", AdPlatformUtils.getVersionCode(activity));
                put("v", AdPlatformUtils.getVersionName(activity));
                put("re", "3050");//资源编号
                put("ch", ChannelHelper.getChannelId(activity));// 渠道号
                put("os", AdPlatformUtils.getOs());
                put("qdasm2", QHStatAgent.g(activity));
                put("os_version", AdPlatformUtils.getOsVersion());
                put("ppi", AdPlatformUtils.getPpi());
                put("nt", AdPlatformUtils.getNetType());
                put("md", AdPlatformUtils.getModel());
                put("br", AdPlatformUtils.getBrand());
            }};

            HttpRequester.request(ServiceUrls.getDataUrl(), new HttpRequester.ResponseCallback<ListResult<AutoScanConfigBean>>() {
                @Override
                public void onSuccess(ListResult<AutoScanConfigBean> result) {
                    if (result != null) {
                        List<AutoScanConfigBean> autoScanConfigBean = result.getData();
                        if (autoScanConfigBean != null && !autoScanConfigBean.isEmpty()) {
                            AutoScanConfigBean autoScanConfigBeans = autoScanConfigBean.get(0);
                            if (autoScanConfigBeans != null) {
                                AutoScanConfigBean.GarbageScanPopupBean garbageScanPopup =
                                        autoScanConfigBeans.getGarbage_scan_popup();
                                if (garbageScanPopup!=null) {
                                    String startTime = garbageScanPopup.getStart_time();
                                    String endTime = garbageScanPopup.getEnd_time();
                                    // The two bounds are written together or not at all, so a
                                    // response carrying only one of them keeps the previously
                                    // stored window whole.
                                    if (!PackageUtils.isEmpty(startTime) && !PackageUtils.isEmpty(endTime)) {
                                        PrefsUtils.putPref(activity, "SP_AUTO_SCAN_START_TIME", startTime);
                                        PrefsUtils.putPref(activity, "SP_AUTO_SCAN_END_TIME", endTime);
                                    }
                                }
                            }
                        }
                    }
                }

                // A failure is ignored, and whatever window was stored before stays stored.
                @Override
                public void onFailure(Call call, Exception e) {

                }
            }, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取锁屏（开屏）开关
    public static void fetchLockScreenConfig(final BaseActivity activity) {
        // Fetches the lock-screen settings from the switch endpoint: a start and end time, a
        // maximum show count and an is_off value.
        try {
            HashMap<String, String> params = new HashMap<String, String>() {{
                put("pname", activity.getPackageName());//包名
                put("m2", AdPlatformUtils.getM2(activity));//m2
                put("vc", AdPlatformUtils.getVersionCode(activity));
                put("v", AdPlatformUtils.getVersionName(activity));
                put("re", "3050");//资源编号
                put("ch", ChannelHelper.getChannelId(activity));// 渠道号
                put("os", AdPlatformUtils.getOs());
                put("qdasm2", QHStatAgent.g(activity));
                put("os_version", AdPlatformUtils.getOsVersion());
                put("ppi", AdPlatformUtils.getPpi());
                put("nt", AdPlatformUtils.getNetType());
                put("md", AdPlatformUtils.getModel());
                put("br", AdPlatformUtils.getBrand());
            }};

            HttpRequester.request(ServiceUrls.getSwitchUrl(), new HttpRequester.ResponseCallback<DataResult<LifeNewsBean>>() {
                @Override
                public void onSuccess(DataResult<LifeNewsBean> result) {
                    if (result != null) {
                        LifeNewsBean lifeNewsBean = result.getData();
                        if (lifeNewsBean!=null) {
                            String start = lifeNewsBean.getStart();
                            String end = lifeNewsBean.getEnd();
                            int showNum = lifeNewsBean.getShow_max();
                            int isOff = lifeNewsBean.getIs_off();
                            // start and end are written only when non-null. show_max and is_off
                            // are ints and are written whenever the data object is present,
                            // replacing their earlier values.
                            if (start!=null) {
                                PrefsUtils.putPref(activity, "SP_LOCKSCREE_OPEN_START_TIME", start);
                            }
                            if (end!=null) {
                                PrefsUtils.putPref(activity, "SP_LOCKSCREE_OPEN_END_TIME", end);
                            }
                            PrefsUtils.putPref(activity,"SP_LOCKSCREE_MAX_NUM",showNum);
                            PrefsUtils.putPref(activity,"SP_LOCKSCREE_IS_OFF",isOff);
                        }
                    }
                }

                // On failure, all four lock-screen preferences keep their previous values.
                @Override
                public void onFailure(Call call, Exception e) {

                }
            }, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取包名列表
    public static void fetchPackageList(final BaseActivity activity) {
        // Downloads a list of strings from the video-apps endpoint and stores it as one JSON array
        // string under SP_PACKAGE_LIST_JSON.
        try {
            HashMap<String, String> params = new HashMap<String, String>() {{
                put("pname", activity.getPackageName());//包名
                put("m2", AdPlatformUtils.getM2(activity));//m2
                put("vc", AdPlatformUtils.getVersionCode(activity));
                put("v", AdPlatformUtils.getVersionName(activity));
                put("re", "3050");//资源编号
                put("ch", ChannelHelper.getChannelId(activity));// 渠道号
                put("os", AdPlatformUtils.getOs());
                put("qdasm2", QHStatAgent.g(activity));
                put("os_version", AdPlatformUtils.getOsVersion());
                put("ppi", AdPlatformUtils.getPpi());
                put("nt", AdPlatformUtils.getNetType());
                put("md", AdPlatformUtils.getModel());
                put("br", AdPlatformUtils.getBrand());
            }};

            HttpRequester.request(ServiceUrls.getVideoAppsUrl(), new HttpRequester.ResponseCallback<ListResult<String>>() {
                @Override
                public void onSuccess(ListResult<String> result) {
                    if (result != null) {
                        List<String> list = result.getData();
                        // A null or empty list leaves the stored JSON as it was, so such a
                        // response does not clear the earlier list.
                        if (list!=null&&list.size()>0) {
                            String jsonList = JsonListUtils.toJsonArray(list);
                            PrefsUtils.putPref(activity,"SP_PACKAGE_LIST_JSON",jsonList);
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Exception e) {

                }
            }, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //结果页跳转配置
    public static void fetchResultPageJump(final BaseActivity activity) {
        // Loads a table in which each entry pairs a result_page code with a lead_page value, and
        // stores one preference per known code.
        try {
            HashMap<String, String> params = new HashMap<String, String>() {{
                put("pname", activity.getPackageName());//包名
                put("m2", AdPlatformUtils.getM2(activity));//m2
                put("vc", AdPlatformUtils.getVersionCode(activity));
                put("v", AdPlatformUtils.getVersionName(activity));
                put("re", "3050");//资源编号
                put("ch", ChannelHelper.getChannelId(activity));// 渠道号
                put("os", AdPlatformUtils.getOs());
                put("qdasm2", QHStatAgent.g(activity));
                put("os_version", AdPlatformUtils.getOsVersion());
                put("ppi", AdPlatformUtils.getPpi());
                put("nt", AdPlatformUtils.getNetType());
                put("md", AdPlatformUtils.getModel());
                put("br", AdPlatformUtils.getBrand());
            }};

            HttpRequester.request(ServiceUrls.getResultPageConfUrl(), new HttpRequester.ResponseCallback<ListResult<CleanUpEndLeadPageBean>>() {
                @Override
                public void onSuccess(ListResult<CleanUpEndLeadPageBean> result) {
                    if (result != null) {
                        List<CleanUpEndLeadPageBean> list = result.getData();
                        if (list!=null&&list.size()>0) {
                            // Entries are handled in list order, so when two entries share a
                            // result_page code, the later lead_page wins.
                            for (int i = 0; i < list.size(); i++) {
                                CleanUpEndLeadPageBean bean = list.get(i);
                                String resultStr = bean.getResult_page();
                                if (bean!=null&&resultStr!=null&&!resultStr.equals("")) {
                                    String leadPage = list.get(i).getLead_page();
                                    // Both fields must be non-empty. Codes "0" to "4" map to
                                    // SP_CLEANUP_RESULT_JUMP_0 to _4, so {result_page:"3",
                                    // lead_page:"x"} stores "x" under SP_CLEANUP_RESULT_JUMP_3;
                                    // any other code is skipped.
                                    if (leadPage!=null&&!leadPage.equals("")) {
                                        if (resultStr.equals("0")) {
                                            PrefsUtils.putPref(activity, "SP_CLEANUP_RESULT_JUMP_0", leadPage);
                                        } else if (resultStr.equals("1")) {
                                            PrefsUtils.putPref(activity, "SP_CLEANUP_RESULT_JUMP_1", leadPage);
                                        } else if (resultStr.equals("2")) {
                                            PrefsUtils.putPref(activity, "SP_CLEANUP_RESULT_JUMP_2", leadPage);
                                        } else if (resultStr.equals("3")) {
                                            PrefsUtils.putPref(activity, "SP_CLEANUP_RESULT_JUMP_3", leadPage);
                                        } else if (resultStr.equals("4")) {
                                            PrefsUtils.putPref(activity, "SP_CLEANUP_RESULT_JUMP_4", leadPage);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Exception e) {

                }
            }, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //带回调的版本更新
    public static void checkUpdateWithCallback(final BaseActivity activity, final Callback<ListResult<TestBean>> callback) {
        // Sends the same request as checkUpdate, but hands the response to the caller instead of
        // showing a dialog.
        try {
            HashMap<String, String> params = new HashMap<String, String>() {{
                put("pname", activity.getPackageName());
                put("m2", AdPlatformUtils.getM2(activity));
                put("vc", AdPlatformUtils.getVersionCode(activity));
                put("v", AdPlatformUtils.getVersionName(activity));
                put("re", "3050");
                put("ch", ChannelHelper.getChannelId(activity));
                put("os", AdPlatformUtils.getOs());
                put("qdasm2", QHStatAgent.g(activity));
                put("os_version", AdPlatformUtils.getOsVersion());
                put("ppi", AdPlatformUtils.getPpi());
                put("nt", AdPlatformUtils.getNetType());
                put("md", AdPlatformUtils.getModel());
                put("br", AdPlatformUtils.getBrand());
            }};

            HttpRequester.request(ServiceUrls.getUpdateUrl(), new HttpRequester.ResponseCallback<ListResult<TestBean>>() {
                @Override
                public void onFailure(Call call, Exception e) {
                    // The callback is invoked only on success; on failure it is never called, so
                    // the caller receives nothing.
                    Log.e("http-->", e.getMessage());
                }

                @Override
                public void onSuccess(ListResult<TestBean> result) {
                    Log.i("TestBean", GsonHolder.toJson(result));
                    // result is passed through without a null check, so the callback may receive
                    // null and has to test for it. With a null callback, the call only logs the
                    // response.
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            }, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
