/*
 * Parses a paged JSON response that holds two lists of entries ("to_data" and "from_data")
 * together with their total counts. The string overloads of parse wrap the JSONObject ones, and
 * Data.parse handles each list entry. Bad input yields null. The page index is not part of the
 * JSON: callers set it with setPageIndex before asking whether more pages remain.
 */
package com.galnotra.sdk.base.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRequestResponse implements Serializable {

	private int pageSize = 0;
	private int pageIndex = 0;
	/**
	 * These lists are filled only by parse. The getters hand out copies, so callers cannot change
	 * these lists.
	 */
	private List<Data> toDataList = new ArrayList<Data>();
	private List<Data> fromDataList = new ArrayList<Data>();
	private int toDataTotalCount = 0;
	private int fromDataTotalCount = 0;

    /**
     * 请求响应的解析方法
     * */
    public static GameRequestResponse parse(String responseStr) {
        GameRequestResponse _response = null;

        // A null or empty string, or malformed JSON, returns null.
        if (!TextUtils.isEmpty(responseStr)) {
            try {
                JSONObject obj = new JSONObject(responseStr);
                _response = parse(obj);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return _response;
    }

	public static GameRequestResponse parse(JSONObject obj) {

		GameRequestResponse _response = null;
		if (obj == null) {
			return _response;
		}

		// All three keys must be present, or the result is null even when the data lists exist.
		// optInt gives 0 for a value that is not numeric.
		if (obj.has("total_to_count") && obj.has("total_from_count")
				&& obj.has("per_page")) {
			_response = new GameRequestResponse();
			_response.pageSize = obj.optInt("per_page");
			_response.toDataTotalCount = obj.optInt("total_to_count");
			_response.fromDataTotalCount = obj.optInt("total_from_count");
		} else {
			return _response;
		}

		if (obj.has("to_data")) {
			JSONArray dataList = obj.optJSONArray("to_data");

			if (dataList != null) {

			    // Array items that are not objects, or that lack "uid", are skipped, so a list can
			    // be shorter than its JSON array.
			    int length = dataList.length();
				for (int i = 0; i < length; i++) {
					JSONObject objData = dataList.optJSONObject(i);
					Data _data = Data.parse(objData);
					if (_data != null) {
						_response.toDataList.add(_data);
					}
				}
			}
		}

		if (obj.has("from_data")) {
			JSONArray dataList = obj.optJSONArray("from_data");

			if (dataList != null) {
                int length = dataList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject objData = dataList.optJSONObject(i);
                    Data _data = Data.parse(objData);
                    if (_data != null) {
                        _response.fromDataList.add(_data);
                    }
                }
			}
		}

		return _response;
	}

	public GameRequestResponse() {

	}

	public boolean fromDataHasNext() {

		// Example: pageSize 20 and total 45 give true at pageIndex 2 (40 < 45) and false at
		// pageIndex 3 (60 >= 45). With the default pageIndex of 0, the result is true whenever the
		// total is above 0.
		if (pageSize * pageIndex < fromDataTotalCount) {
			return true;
		}

		return false;
	}

	public boolean toDataHasNext() {

		if (pageSize * pageIndex < toDataTotalCount) {
			return true;
		}

		return false;
	}

	public List<Data> getFromDataList() {
		// Returns a new list, so callers cannot change the internal one; the Data elements
		// themselves are shared.
		List<Data> fromDataList = new ArrayList<Data>();
		fromDataList.addAll(this.fromDataList);
		return fromDataList;
	}

	public int getFromDataTotalCount() {
		return fromDataTotalCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<Data> getToDataList() {
		List<Data> toDataList = new ArrayList<Data>();
		toDataList.addAll(this.toDataList);
		return toDataList;
	}

	public int getToDataTotalCount() {
		return toDataTotalCount;
	}

	/**
	 * Returns this, so the call can be chained after the object is built.
	 */
	public GameRequestResponse setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
		return this;
	}

	/**
	 * One entry in a list. "uid" is required; ext stays null and createtime stays 0 when their
	 * keys are missing, and createtime also stays 0 when the date cannot be parsed.
	 */
	public static class Data implements Serializable {
		public long uid;
		public String ext;
		public long createtime;

		public static Data parse(String responseStr) {
            Data _data = null;

            if (!TextUtils.isEmpty(responseStr)) {
                try {
                    JSONObject obj = new JSONObject(responseStr);
                    _data = parse(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return _data;
        }

		public static Data parse(JSONObject obj) {
			Data _data = null;

			if (obj == null) {
				return _data;
			}

			if (obj.has("uid")) {
				_data = new Data();
				_data.uid = obj.optLong("uid");
			} else {
				return _data;
			}

			if (obj.has("ext")) {
				_data.ext = obj.optString("ext");
			}

			// A SimpleDateFormat is created on each call, since instances are not thread-safe. The
			// Z pattern letter matches offsets like the +0800 in the sample above.
			if (obj.has("created_time")) {
				// 2012-05-17T23:00:00+0800
				SimpleDateFormat formater = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ssZ");
				try {
					Date date = formater.parse(obj.optString("created_time"));
					_data.createtime = date.getTime(); // 毫秒
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			return _data;
		}
	}
}
