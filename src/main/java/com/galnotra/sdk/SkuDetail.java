/*
 * Parses one product's JSON into public fields and keeps the raw text for toString. itemType comes
 * from the caller rather than from the JSON. Missing keys become empty strings through optString,
 * while malformed JSON makes the constructor throw JSONException.
 */
package com.galnotra.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public final class SkuDetail
{
	String itemType;
	String originalJson;
	public String productId;
	public String type;
	public String price;
	public String title;
	public String description;
	
	// 默认按 inapp 类型解析
	private SkuDetail(String jsonSkuDetails) throws JSONException
    {
        this("inapp", jsonSkuDetails);
    }

	/**
	 * 初始化
	 * @param itemType
	 * @param jsonSkuDetails
	 * @throws JSONException
	 */
	public SkuDetail(String itemType, String jsonSkuDetails) throws JSONException 
	{
		this.itemType = itemType;
		this.originalJson = jsonSkuDetails;
		// Example: {"productId":"gem_100","price":"0.99"} gives productId gem_100 and price 0.99,
		// with empty type, title and description.
		JSONObject o = new JSONObject(this.originalJson);
		this.productId = o.optString("productId");
		this.type = o.optString("type");
		this.price = o.optString("price");
		this.title = o.optString("title");
		this.description = o.optString("description");
	}
	
	public final String getProductId()
	{
		return this.productId;
	}
	
	public final String getType()
	{
		return this.type;
	}
	
	public final String getPrice()
	{
		return this.price;
	}
	
	public final String getTitle()
	{
		return this.title;
	}
	
	public final String getDescription()
	{
		return this.description;
	}
	
	@Override
	public final String toString() 
	{
		return "SkuDetails:" + originalJson;
	}
}
