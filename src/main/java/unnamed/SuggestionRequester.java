/*
 * Fetches remote suggestions for one query from a configured URL and reports them through a
 * SuggestionCallback. fetchSuggestions builds the request body from DeviceInfo, cancels all
 * outstanding HttpClient calls, and posts. In the response JSON, the code field decides success,
 * and the data.poly array is mapped field by field into SuggestionData items. Error codes, parse
 * failures, and failed or cancelled requests all end in onSuggestions with a null list.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionRequester {
    private Context context = null;
    private LocationManager locationManager = null;
    private static volatile SuggestionRequester instance;

    public SuggestionRequester(Context context) {
        this.context = context.getApplicationContext();
    }

    public final void fetchSuggestions(final String query, int type, final SuggestionCallback callback) {
        String url = this.getSuggestUrl(this.context);
        // With no URL configured the method returns without ever calling the callback.
        if (TextUtils.isEmpty((CharSequence)url)) {
            return;
        }
        JSONObject body = DeviceInfo.buildRequestBody(this.context, query, type);
        // Cancelling first means only the newest request normally completes. A cancelled one comes
        // back through onFailure with null items, and SuggestionManager drops it because its query
        // is stale.
        HttpClient.cancelAll();
        HttpClient.post(url, body, new HttpClient.Callback<SuggestionData>(){

            @Override
            public final void onSuccess(String result) {
                try {
                    // Any exception from here on, such as unparsable text or a missing data
                    // object, lands in the catch and reports null.
                    JSONObject jsonObject = new JSONObject(result);
                    SuggestionResponse resultModel = new SuggestionResponse();
                    resultModel.setCode(jsonObject.optInt("code"));
                    resultModel.setLogId(jsonObject.optString("logId"));
                    resultModel.setMessage(jsonObject.optString("message"));
                    SuggestionData suggestionModel = new SuggestionData();
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    JSONArray polyArray = dataObject.optJSONArray("poly");
                    ArrayList<SuggestionData.Item> listAll = new ArrayList<SuggestionData.Item>();
                    // Without a poly array the items are never set on suggestionModel.
                    if (polyArray != null) {
                        for (int i = 0; i < polyArray.length(); ++i) {
                            SuggestionData.Item item = new SuggestionData.Item();
                            JSONObject obj = polyArray.getJSONObject(i);
                            item.setName(obj.optString("name"));
                            item.setType(obj.optInt("type"));
                            item.setIconUrl(obj.optString("iconUrl"));
                            item.setAddress(obj.optString("address"));
                            item.setPhone(obj.optString("phone"));
                            item.setWebsite(obj.optString("website"));
                            // optDouble gives NaN for a missing distance, while the optInt and
                            // optString calls give 0 and "".
                            item.setDistance(obj.optDouble("distance"));
                            item.setUrlType(obj.optInt("urlType"));
                            item.setRemark(obj.optString("remark"));
                            item.setConsumptionLevel(obj.optInt("consumptionLevel"));
                            item.setOverallStarRating(obj.optString("overallStarRating"));
                            item.setSort(obj.optInt("sort"));
                            item.setBrand(obj.optString("brand"));
                            item.setDurl(obj.optString("durl"));
                            item.setRurl(obj.optString("rurl"));
                            item.setImage(obj.optString("image"));
                            listAll.add(item);
                        }
                        suggestionModel.setItems(listAll);
                    }
                    resultModel.setData(suggestionModel);
                    // Only code 1 counts as success; any other code, including 0 when the field is
                    // missing, reports null.
                    if (resultModel.getCode() == 1) {
                        if (resultModel.getData() != null) {
                            List<SuggestionData.Item> suggestions = resultModel.getData().getItems();
                            if (callback != null) {
                                callback.onSuggestions(query, suggestions);
                            }
                        }
                    } else if (callback != null) {
                        callback.onSuggestions(query, null);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onSuggestions(query, null);
                    }
                }
            }

            @Override
            public final void onFailure() {
                if (callback != null) {
                    callback.onSuggestions(query, null);
                }
            }

        });
    }

    private final String getSuggestUrl(Context context) {
        // The URL is looked up from CommonConfig on every fetch rather than cached here.
        return CommonConfig.getInstance(context).getString("search_suggest_url");
    }
}
