/*
 * Serializable data holder for a picture search response. It holds paging and request values, a
 * pict_pp block with region, statistics, category and key-value details, and a list of found
 * items. It has no logic beyond plain getters and setters. Every nested type also implements
 * Serializable, so these values can be serialized along with the outer object.
 */
package com.yunos.tvbuyview.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes it, and copies serialized from the old shape then fail to read back.
 */
public class PictureSearch implements Serializable {

	/**
	 * Counts and paging values such as totalResults, totalPage, pageSize and page are kept as
	 * strings. Callers must parse them and handle null when a value was never set.
	 */
	private String totalResults;
	private String abtest;
	private PictPpBean pict_pp;
	private String totalPage;
	private String parameter;
	private String pageSize;
	private String order_by;
	private String style;
	private String page;
	private String RN;
	private String paramValue;
	/**
	 * The list reference is stored and returned as is, so changes made through the getter alter
	 * this object.
	 */
	private List<ItemsArrayBean> itemsArray;

	public String getTotalResults() {
		return totalResults;
	}

	/**
	 * Setters store values without any check, so null and empty strings are accepted unchanged.
	 */
	public void setTotalResults(String totalResults) {
		this.totalResults = totalResults;
	}

	public String getAbtest() {
		return abtest;
	}

	public void setAbtest(String abtest) {
		this.abtest = abtest;
	}

	public PictPpBean getPict_pp() {
		return pict_pp;
	}

	public void setPict_pp(PictPpBean pict_pp) {
		this.pict_pp = pict_pp;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getOrder_by() {
		return order_by;
	}

	public void setOrder_by(String order_by) {
		this.order_by = order_by;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getRN() {
		return RN;
	}

	public void setRN(String RN) {
		this.RN = RN;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	public List<ItemsArrayBean> getItemsArray() {
		return itemsArray;
	}

	public void setItemsArray(List<ItemsArrayBean> itemsArray) {
		this.itemsArray = itemsArray;
	}



	/**
	 * One found item. Every field, prices and counts included, is a String and stays null unless
	 * set.
	 */
	public static class ItemsArrayBean implements Serializable {

		private String uniqpid;
		private String collocation;
		private String sellerLoc;
		/**
		 * priceWap and price are separate text values, and neither is derived from the other here.
		 */
		private String priceWap;
		private String title;
		private String type;
		private String nick;
		private String auctionURL;
		private String price;
		private String sameCount;

		/**
		 * AuctionExtBean declares no fields, so this value carries no data of its own.
		 */
		private AuctionExtBean auctionExt;

		private String extendPid;
		private String fastPostFee;
		private String item_id;
		private String pic_path;
		private String userId;
		private String commentCount;
		/**
		 * totalSold and sold are two independent fields, and no code here keeps them in step.
		 */
		private String totalSold;
		private String isB2c;
		private String iconList;
		private String newDsr;
		private String location;
		private String userType;
		private String category;
		private String similarCount;
		private String collect;
		private String sold;

		public String getSold() {
			return sold;
		}

		public void setSold(String sold) {
			this.sold = sold;
		}

		public String getUniqpid() {
			return uniqpid;
		}

		public void setUniqpid(String uniqpid) {
			this.uniqpid = uniqpid;
		}

		public String getCollocation() {
			return collocation;
		}

		public void setCollocation(String collocation) {
			this.collocation = collocation;
		}

		public String getSellerLoc() {
			return sellerLoc;
		}

		public void setSellerLoc(String sellerLoc) {
			this.sellerLoc = sellerLoc;
		}

		public String getPriceWap() {
			return priceWap;
		}

		public void setPriceWap(String priceWap) {
			this.priceWap = priceWap;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public String getAuctionURL() {
			return auctionURL;
		}

		public void setAuctionURL(String auctionURL) {
			this.auctionURL = auctionURL;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getSameCount() {
			return sameCount;
		}

		public void setSameCount(String sameCount) {
			this.sameCount = sameCount;
		}



		public AuctionExtBean getAuctionExt() {
			return auctionExt;
		}

		public void setAuctionExt(AuctionExtBean auctionExt) {
			this.auctionExt = auctionExt;
		}

		public String getExtendPid() {
			return extendPid;
		}

		public void setExtendPid(String extendPid) {
			this.extendPid = extendPid;
		}

		public String getItem_id() {
			return item_id;
		}

		public void setItem_id(String item_id) {
			this.item_id = item_id;
		}

		public String getFastPostFee() {
			return fastPostFee;
		}

		public void setFastPostFee(String fastPostFee) {
			this.fastPostFee = fastPostFee;
		}

		public String getPic_path() {
			return pic_path;
		}

		public void setPic_path(String pic_path) {
			this.pic_path = pic_path;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}



		public String getCommentCount() {
			return commentCount;
		}

		public void setCommentCount(String commentCount) {
			this.commentCount = commentCount;
		}

		public String getTotalSold() {
			return totalSold;
		}

		public void setTotalSold(String totalSold) {
			this.totalSold = totalSold;
		}

		public String getIsB2c() {
			return isB2c;
		}

		public void setIsB2c(String isB2c) {
			this.isB2c = isB2c;
		}

		public String getIconList() {
			return iconList;
		}

		public void setIconList(String iconList) {
			this.iconList = iconList;
		}

		public String getNewDsr() {
			return newDsr;
		}

		public void setNewDsr(String newDsr) {
			this.newDsr = newDsr;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getUserType() {
			return userType;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}

		public String getCategory() {
			return category;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public String getSimilarCount() {
			return similarCount;
		}

		public void setSimilarCount(String similarCount) {
			this.similarCount = similarCount;
		}

		public String getCollect() {
			return collect;
		}

		public void setCollect(String collect) {
			this.collect = collect;
		}



		/**
		 * Empty type, so any values placed under it are not kept.
		 */
		public static class AuctionExtBean implements Serializable {
		}
	}

	/**
	 * Groups the region, statistics, category and key-value lists that belong to the picture
	 * search.
	 */
	public static class PictPpBean implements Serializable {

		private String multi_region;
		private CategoryStatisticBean categoryStatistic;
		private String region;
		private String rec_feature;
		private StatisticsBean statistics;
		/**
		 * The element type is left open as List<?>, and sub_category is the same, so callers must
		 * check and cast each element.
		 */
		private List<?> pict_property;
		/**
		 * Each of these lists may be null if never set, and the getters return it without
		 * replacing null by an empty list.
		 */
		private List<AllCategoryBean> all_category;
		private List<?> sub_category;
		private List<PictKvpairsBean> pict_kvpairs;
		private List<CategoryBean> category;

		public String getMulti_region() {
			return multi_region;
		}

		public void setMulti_region(String multi_region) {
			this.multi_region = multi_region;
		}

		public CategoryStatisticBean getCategoryStatistic() {
			return categoryStatistic;
		}

		public void setCategoryStatistic(CategoryStatisticBean categoryStatistic) {
			this.categoryStatistic = categoryStatistic;
		}

		public String getRegion() {
			return region;
		}

		public void setRegion(String region) {
			this.region = region;
		}

		public String getRec_feature() {
			return rec_feature;
		}

		public void setRec_feature(String rec_feature) {
			this.rec_feature = rec_feature;
		}

		public StatisticsBean getStatistics() {
			return statistics;
		}

		public void setStatistics(StatisticsBean statistics) {
			this.statistics = statistics;
		}

		public List<?> getPict_property() {
			return pict_property;
		}

		public void setPict_property(List<?> pict_property) {
			this.pict_property = pict_property;
		}

		public List<AllCategoryBean> getAll_category() {
			return all_category;
		}

		public void setAll_category(List<AllCategoryBean> all_category) {
			this.all_category = all_category;
		}

		public List<?> getSub_category() {
			return sub_category;
		}

		public void setSub_category(List<?> sub_category) {
			this.sub_category = sub_category;
		}

		public List<PictKvpairsBean> getPict_kvpairs() {
			return pict_kvpairs;
		}

		public void setPict_kvpairs(List<PictKvpairsBean> pict_kvpairs) {
			this.pict_kvpairs = pict_kvpairs;
		}

		public List<CategoryBean> getCategory() {
			return category;
		}

		public void setCategory(List<CategoryBean> category) {
			this.category = category;
		}

		/**
		 * Both statistics types are empty and keep no values.
		 */
		public static class CategoryStatisticBean implements Serializable {
		}

		public static class StatisticsBean implements Serializable {
		}

		/**
		 * Shares name, icon and id with CategoryBean. Only CategoryBean adds odds.
		 */
		public static class AllCategoryBean implements Serializable {

			private String name;
			private String icon;
			private String id;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getIcon() {
				return icon;
			}

			public void setIcon(String icon) {
				this.icon = icon;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}
		}

		/**
		 * All key-value details are held as plain strings with no parsing or checks.
		 */
		public static class PictKvpairsBean implements Serializable {

			private String multi_cat_search;
			private String beauty;
			private String picture_quality;
			private String color_chris;
			private String style;
			private String image_tag;
			private String rec_feature;
			private String face_loc;

			public String getMulti_cat_search() {
				return multi_cat_search;
			}

			public void setMulti_cat_search(String multi_cat_search) {
				this.multi_cat_search = multi_cat_search;
			}

			public String getBeauty() {
				return beauty;
			}

			public void setBeauty(String beauty) {
				this.beauty = beauty;
			}

			public String getPicture_quality() {
				return picture_quality;
			}

			public void setPicture_quality(String picture_quality) {
				this.picture_quality = picture_quality;
			}

			public String getColor_chris() {
				return color_chris;
			}

			public void setColor_chris(String color_chris) {
				this.color_chris = color_chris;
			}

			public String getStyle() {
				return style;
			}

			public void setStyle(String style) {
				this.style = style;
			}

			public String getImage_tag() {
				return image_tag;
			}

			public void setImage_tag(String image_tag) {
				this.image_tag = image_tag;
			}

			public String getRec_feature() {
				return rec_feature;
			}

			public void setRec_feature(String rec_feature) {
				this.rec_feature = rec_feature;
			}

			public String getFace_loc() {
				return face_loc;
			}

			public void setFace_loc(String face_loc) {
				this.face_loc = face_loc;
			}
		}

		public static class CategoryBean implements Serializable {

			private String name;
			/**
			 * odds is kept as text, so any numeric comparison needs parsing first.
			 */
			private String odds;
			private String icon;
			private String id;

			public String getOdds() {
				return odds;
			}

			public void setOdds(String odds) {
				this.odds = odds;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getIcon() {
				return icon;
			}

			public void setIcon(String icon) {
				this.icon = icon;
			}


			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}
		}
	}
}
