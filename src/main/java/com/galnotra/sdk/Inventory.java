/*
 * Holds product details keyed by product id and purchases keyed by token. They are filled through
 * the add methods and queried by id, token or sku. Adding with an existing key replaces the
 * earlier entry. List getters return new lists that callers can change without touching the maps,
 * while the maps themselves are public fields.
 */
package com.galnotra.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 库存对象
 */
public final class Inventory
{
    Inventory() {
        this.skuDetailsById = new HashMap<String, SkuDetail>();
        this.purchasesByToken = new HashMap<String, Purchase>();
    }
    
    // 库存商品信息
    public Map<String, SkuDetail> skuDetailsById;
    
    // 购买集合
    public Map<String, Purchase> purchasesByToken;
    
	private List<String> getAllPurchaseIds()
	{
		return new ArrayList<String>(purchasesByToken.keySet());
	}

	private boolean hasPurchase(String token)
	{
		return purchasesByToken.containsKey(token);
	}

	private boolean hasSkuDetails(String productId)
	{
		return skuDetailsById.containsKey(productId);
	}

	private void removePurchase(String token)
	{
		if (purchasesByToken.containsKey(token))
		{
			purchasesByToken.remove(token);
		}
	}
	
	/**
	 * 获取sku详情
	 * @param productId
	 * @return
	 */
	public final SkuDetail getSkuDetails(String productId)
	{
		return skuDetailsById.get(productId);
	}
	
	/**
	 * 获取所有库存已经购买信息
	 * @return
	 */
	public final List<Purchase> getPurchases()
	{
		// Order follows HashMap iteration and is not stable.
		return new ArrayList<Purchase>(purchasesByToken.values());
	}
	
	/**
	 * 添加购买信息
	 * @param purchase
	 */
	public final void addPurchase(Purchase purchase)
	{
		// A null purchase throws NullPointerException here. A purchase with a null token is stored
		// under the null key.
		purchasesByToken.put(purchase.token, purchase);
	}
	
	/**
	 * 添加sku详情
	 * @param detail
	 */
	public final void addSkuDetails(SkuDetail detail)
	{
		// Keyed by productId, so a detail parsed without that key is stored under the empty
		// string.
		skuDetailsById.put(detail.productId, detail);
	}
	
	/**
	 * 根据token获取购买信息
	 * @param token
	 * @return
	 */
	public final Purchase getPurchase(String token)
	{
		return purchasesByToken.get(token);
	}

	/**
	 * 根据sku查看token集合
	 * @param sku
	 * @return
	 */
	public final List<String> getPurchaseIds(String sku)
	{
		// Scans every purchase and returns an empty list, never null, when nothing matches.
		// Example: purchases t1 with sku a and t2 with sku b give [t1] for sku a.
		List<String> purchaseIds = new ArrayList<String>();
		for (Purchase purchase : purchasesByToken.values())
		{
			// Each stored purchase needs a non-null sku, or equals throws.
			if (purchase.sku.equals(sku))
			{
				purchaseIds.add(purchase.token);
			}
		}
		return purchaseIds;
	}
}
