/*
 * Keeps a running score per book tag from reading activity, saves it in shared preferences as a
 * "tag,value;tag,value" string, and uploads it from time to time. Chapter opens and purchases
 * enter through updataTagCountById or updateTagCountByBook. Each posts work to the main looper,
 * looks up the book's comma-separated tags and adds a weight to each tag while holding a lock on
 * the singleton. pushTagCount moves the live counts into a pending string, merged with any earlier
 * unsent one, then clears the live map and sends the pending string. A successful response drops
 * the pending string, records the success time and fetches fresh weights. The live and pending
 * data share one string format, which parseString and MergeHashMapData read back.
 */
package com.alretec.reader.models;

import android.content.Context;
import android.os.Handler;

import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.response.BaseResponse;
import com.alretec.reader.util.Logger;
import com.google.gson.Gson;
import com.km.easyhttp.HttpSender;
import com.km.easyhttp.callback.JsonResponseCallback;
import com.km.easyhttp.params.HttpParams;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookTagManager {

    private static final String TAG = "BookTagManager";

    /**
     * OPEN_CHAPTER adds mWeight[0] once per tag; BUY_CHAPTER adds mWeight[1] multiplied by the
     * chapter count.
     */
    public enum TagUpdateType{
        OPEN_CHAPTER,
        BUY_CHAPTER,
    }

    /**
     * Raw HashMap whose toString produces the saved format: "key,value" pairs joined by ";", so
     * {a=10, b=30} becomes "a,10;b,30", in HashMap iteration order. parseString and
     * MergeHashMapData split on "," and ";", so tags and values must not contain either character.
     */
    class HashMapInner<K, V> extends HashMap {
        @Override
        public String toString() {
            Iterator iter = keySet().iterator();
            StringBuffer buffer = new StringBuffer();
            while(iter.hasNext()){
                Object key = iter.next();
                Object value = get(key);
                buffer = buffer.append(key.toString()+","+value.toString());
                if(iter.hasNext()) {
                    buffer.append(";");
                }
            }
            return new String(buffer);
        }
    }

    private static BookTagManager instance = null;

    /**
     * Creates the shared instance on first use. That first call runs init, which reads preferences
     * and may start a network request.
     */
    public static BookTagManager getInstance(){
        if(instance == null){
            instance = new BookTagManager();
        }
        return instance;
    }

    /**
     * Preference key for the pending upload string: counts already moved out of mTagCount but not
     * yet accepted by the server.
     */
    private static final String PUSHING_TAG_COUNT_VALUE = "pushing_tag_count_value";
    /**
     * Preference key for the live counts; it is rewritten after every update.
     */
    private static final String TAG_COUNT_VALUE = "tag_count_value";
    /**
     * Preference key for the time of the last upload attempt.
     */
    private static final String PUSHING_TAG_COUNT_TIME = "pushing_tag_count_time";
    /**
     * Preference key for the time of the last accepted upload; init also seeds it on first run.
     */
    private static final String PUSHING_TAG_COUNT_SUCCESS_TIME = "pushing_tag_count_success_time";

    /**
     * Minimum gap between upload attempts: 20 s.
     */
    private static final long PUSHING_TAG_COUNT_TIME_INTERVAL = 20 * 1000L;
    /**
     * Minimum gap since the last accepted upload: 24 h. pushTagCount sends only when both gaps
     * have passed.
     */
    private static final long PUSHING_TAG_COUNT_TIME_SUCCESS_INTERVAL = 24 * 60 * 60 * 1000L;

    /**
     * Live counts keyed by tag, with values kept as decimal strings and parsed only when updated.
     */
    private HashMapInner<String, String > mTagCount = new HashMapInner<String, String>();
    /**
     * Weights added per event. Index 0 is used per opened chapter and index 1 per bought chapter.
     * Index 2 is only overwritten by getWeightValueFromNet and is not read in this class.
     */
    private int[] mWeight = new int[]{10, 20, 0};
    private boolean mIsDebug = MainApplication.isDebug;
    private Context mContext;

    private BookTagManager(){
        mContext = MainApplication.getContext();
        init();
    }

    /**
     * Restores the saved counts. On first run no success time is stored, so it stores the current
     * time, which makes the first upload wait a full 24 h, and fetches the server weights once.
     */
    private void init(){
        String tagCount = MainApplication.getSharePrefer().getString(TAG_COUNT_VALUE, null);
        if(tagCount != null){
            mTagCount = parseString(tagCount);
        }

        long lastTime = MainApplication.getSharePrefer().getLong(PUSHING_TAG_COUNT_SUCCESS_TIME, 0);
        if(lastTime == 0){
            MainApplication.getSharePrefer().edit()
                    .putLong(PUSHING_TAG_COUNT_SUCCESS_TIME, System.currentTimeMillis())
                    .commit();
            getWeightValueFromNet();
        }
    }

    public void updataTagCountById(final int bookId, final String bookType, final TagUpdateType type, final int chapterNum){

        // A null book type and type "1" are ignored, so no tags are counted for them.
        if(bookType == null || bookType.equals("1"))
            return;

        // The tag lookup and update run later on the main thread, not inside this call, so callers
        // return before the counts change.
        Handler handler = new Handler(mContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                String bookTag = getBookTagFromDB(bookId, bookType);
                if(mIsDebug){
                    Logger.debug(TAG, "bookTag:"+bookTag);
                }
                updateTagCount(bookTag, type, chapterNum);
            }
        });
    }


    /**
     * Works like updataTagCountById but first uses the tag string carried on the book, falling
     * back to the database when that string is null or empty. A purchase through this path always
     * counts as one chapter.
     */
    public void updateTagCountByBook(final BaseBook basebook, final TagUpdateType type){
        if(basebook == null || basebook.getBookType() == null || basebook.getBookType().equals("1"))
            return;
        Handler handler = new Handler(mContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                String bookTag = basebook.getPtag();
                if(bookTag == null || bookTag.isEmpty()){
                    bookTag = getBookTagFromDB(basebook.getId(), basebook.getBookType());
                }
                if(mIsDebug){
                    Logger.debug(TAG, "bookTag:" + bookTag);
                }
                updateTagCount(bookTag, type, 1);
            }
        });
    }


    /**
     * Adds a weight to every tag in the comma-separated bookTag. With the default weights, tags
     * "a,b" with BUY_CHAPTER and chapterNum 3 add 20*3=60 to both a and b, while OPEN_CHAPTER adds
     * 10 and ignores chapterNum.
     */
    private void updateTagCount(String bookTag, TagUpdateType type, int chapterNum){

        if(bookTag == null || bookTag.isEmpty()){
            return;
        }
        String[] tags = bookTag.split(",");
        // Locks the singleton so this update cannot interleave with pushTagCount moving the counts
        // out.
        synchronized (instance){
            if(mIsDebug)
                Logger.debug(TAG, "BookTag更新前权重:"+mTagCount.toString());
            for(int i = 0; i < tags.length; i++){
                String count = (String) mTagCount.get(tags[i]);
                // A tag not yet in the map starts at 0. A tag repeated within bookTag gets the
                // weight once per occurrence.
                int nowValue = count != null ? Integer.parseInt(count) :0;
                switch (type){
                    case OPEN_CHAPTER:
                        nowValue += mWeight[0];
                        break;
                    case BUY_CHAPTER:
                        nowValue += mWeight[1] * chapterNum;
                        break;
                }
                mTagCount.put(tags[i], Integer.toString(nowValue));
            }
            if(mIsDebug)
            Logger.debug(TAG, "BookTag更新后权重:"+mTagCount.toString());
            // The whole map is saved after each update so the counts survive a restart.
            MainApplication.getSharePrefer().edit().putString(TAG_COUNT_VALUE, mTagCount.toString()).commit();
        }
    }


    /**
     * 提交数据到服务器
     */
    public void pushTagCount(){

        // Nothing is sent when no counts are held.
        if(mTagCount.size() == 0){
            return;
        }
        long lastTime = MainApplication.getSharePrefer().getLong(PUSHING_TAG_COUNT_TIME, 0);
        //是否满足提交上次提交间隔
        if(System.currentTimeMillis() - lastTime >= PUSHING_TAG_COUNT_TIME_INTERVAL) {
            long successTime = MainApplication.getSharePrefer().getLong(PUSHING_TAG_COUNT_SUCCESS_TIME, 0);
            //是否满足最长提交间隔
            if(System.currentTimeMillis() - successTime >= PUSHING_TAG_COUNT_TIME_SUCCESS_INTERVAL){

                // The upload is prepared on the looper of the thread that calls pushTagCount, so
                // that thread must have one.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String pushingTagValue;
                        // Under the lock, the live counts are folded into any pending unsent
                        // string. For example, pending "a,10" plus live "a,5;b,20" gives a=15 and
                        // b=20. The live map and its saved copy are then cleared so the same
                        // counts are not sent twice.
                        synchronized (instance) {
                            pushingTagValue = mTagCount.toString();
                            String prePushingTagValue = MainApplication.getSharePrefer().getString(PUSHING_TAG_COUNT_VALUE, null);
                            if (prePushingTagValue != null) {
                                pushingTagValue = MergeHashMapData(prePushingTagValue, pushingTagValue);
                            }
                            MainApplication.getSharePrefer().edit().putString(PUSHING_TAG_COUNT_VALUE, pushingTagValue).commit();
                            mTagCount.clear();
                            //清楚原始保存的数据
                            MainApplication.getSharePrefer().edit().remove(TAG_COUNT_VALUE).commit();
                        }
                        //保存提交的时间戳
                        MainApplication.getSharePrefer().edit()
                                .putLong(PUSHING_TAG_COUNT_TIME, System.currentTimeMillis())
                                .commit();
                        //提交
                        pushTagCountAync(pushingTagValue);
                    }
                });
            }
        }
    }

    /**
     * 查询书的标签
     */
    private String getBookTagFromDB(int bookid, String bookType){
        if(mIsDebug)
            Logger.debug(TAG,"bookid:"+bookid+"   bookType:"+bookType);
        // Returns the book's tag string from the book info store. A null or empty result is
        // ignored later by updateTagCount.
        return BookInfoMod.getInstance().searchTagbyBookid(bookid, bookType);
    }

    /**
     * 提交数据至服务器
     */
    private void pushTagCountAync(String pushingTagValue){
        if(mIsDebug)
            Logger.debug(TAG,"发送的标签权重:"+pushingTagValue);
        // Sends the encrypted tag string to the preference endpoint. The pending copy stays in
        // preferences until the server answers with status 1, so counts from a failed send are
        // merged into the next push.
        String url = UrlBuilder.build("preference", "ajaxUpdateTag");
        try {
            HttpSender.request(url, UrlBuilder.encrypt(pushingTagValue), new JsonResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if(response != null){
                        Gson gson = new Gson();
                        try {
                            BaseResponse baseResponse = gson.fromJson(response.toString(), BaseResponse.class);
                            // Only status 1 counts as success. The pending string is then removed,
                            // the success time is stamped, which restarts the 24 h gap, and the
                            // weights are refetched.
                            if (baseResponse.getStatus() == 1) {
                                if (mIsDebug)
                                    Logger.error(TAG, "标签发送成功");
                                //发送成功,清楚累计的记录
                                MainApplication.getSharePrefer().edit().remove(PUSHING_TAG_COUNT_VALUE).commit();
                                //保存时间戳
                                long successTime = System.currentTimeMillis();
                                MainApplication.getSharePrefer().edit()
                                        .putLong(PUSHING_TAG_COUNT_SUCCESS_TIME, successTime)
                                        .commit();
                                getWeightValueFromNet();
                            }
                        }catch (Exception e){
                        }
                    }
                }

                // On failure nothing changes, so the pending string and success time remain as
                // they were.
                @Override
                public void onFailure(Throwable error, String content) {
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载权重集中值
     */
    private void getWeightValueFromNet(){
        // Fetches weights from the "data" array when status is "1" and overwrites up to three
        // entries of mWeight in order. For example, data ["5","15"] sets indexes 0 and 1 and
        // leaves index 2 as it was. Weights live only in memory, so a restart brings back the
        // defaults until the next fetch.
        String url = UrlBuilder.build("preference","getScore");
        try {
            HttpSender.request(url, (HttpParams) null, new JsonResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if (response != null && response.getString("status").equals("1")) {
                            JSONArray array = response.getJSONArray("data");
                            for(int i = 0; i < array.length() && i < 3; i++){
                                // A non-numeric entry throws and ends the loop; weights already
                                // set in this pass are kept.
                                mWeight[i] = Integer.parseInt(array.getString(i));
                                if(mIsDebug)
                                    Logger.debug(TAG, "拉取权重值：index["+i+"]:"+mWeight[i]);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 合并标签集合
     */
    private String MergeHashMapData(String hashmapvalueBefore, String hashmapvalueNow){
        if(mIsDebug)
            Logger.debug(TAG, "MergeHashMapData before:"+hashmapvalueBefore+" "+hashmapvalueNow);
        // Loads the earlier string into a map, then adds each current value to an existing tag or
        // inserts the tag. Entries missing either part are skipped. If a tag repeats in the
        // earlier string, only its last value is kept.
        HashMapInner<String, String> mergeMap = new HashMapInner<String, String>();
        String[] before = hashmapvalueBefore.split(";");
        String[] now = hashmapvalueNow.split(";");
        for(int i = 0; i < before.length; i++){
            //tag,value;
            String[] tags = before[i].split(",");
            if(tags.length >= 2){
                mergeMap.put(tags[0], tags[1]);
            }
        }
        for(int i = 0; i < now.length; i++){
            //tag,value;
            String[] tags = now[i].split(",");
            if(tags.length >= 2){
                String value = (String) mergeMap.get(tags[0]);
                if(value != null){
                    //合并权重值
                    int b = Integer.parseInt(value);
                    int n = Integer.parseInt(tags[1]);
                    // Example: before "a,10;b,5" and now "a,3;c,7" merge to a=13, b=5, c=7.
                    b += n;
                    mergeMap.put(tags[0], Integer.toString(b));
                }else{
                    //合并map
                    mergeMap.put(tags[0], tags[1]);
                }
            }
        }
        if(mergeMap == null)
            return null;
        if(mIsDebug)
            Logger.debug(TAG, "MergeHashMapData after:"+mergeMap.toString());
        return mergeMap.toString();
    }


    /**
     * 字符串转换为HashMap对象
     */
    private HashMapInner<String, String> parseString(String data){
        if(mIsDebug)
            Logger.debug(TAG, "parseString before:" + data);
        // Rebuilds the map from the saved format. For "a,10;b" only a is kept, since an entry
        // needs both parts; any parts after the second are ignored.
        HashMapInner<String, String> hashmap = new HashMapInner<String, String>();
        String[] tmps = data.split(";");
        for(int i = 0; i < tmps.length; i++){
            //tag,value;
            String[] tags = tmps[i].split(",");
            if(tags.length >= 2){
                hashmap.put(tags[0], tags[1]);
            }
        }
        if(mIsDebug)
            Logger.debug(TAG, "parseString after:" + hashmap.toString());
        return hashmap;
    }
}
