/*
 * Holds the home feed state in one shared instance and merges content items, thumbnail ads and
 * queued blocks (packs, banner ads, a recommendation) into one mixed list, totalDataList.
 * addHomeItemList drops items whose contents id is already held and queues the rest in a temporary
 * list. arrangeData moves that queue into totalDataList, places thumbnail ads at their ad
 * positions, then places queued PackInfo entries in queue order. Insertion counters persist
 * between calls, so each later page resumes where the last placement stopped. Entries collected
 * after an arrangeData call are only placed on a later call.
 */
package com.evmelix.castkit.utils;

import com.evmelix.castkit.model.AdInfo;
import com.evmelix.castkit.model.Container;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.model.Pack;
import com.evmelix.castkit.model.PackInfo;
import com.evmelix.castkit.model.Recommend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeDataController {

	/**
	 * Shared instance returned by getInstance; volatile so a newly assigned instance is seen by
	 * other threads.
	 */
	private static volatile HomeDataController instance = null;


	private List<Contents> homeItemDataList = new ArrayList<>();
	/**
	 * Items added since the last arrangeData; arrangeData moves them into totalDataList and
	 * empties this list.
	 */
	private List<Contents> tempHomeItemDataList = new ArrayList<>();
	private List<Contents> headerDataList = new ArrayList<>();
	private List<AdInfo> thumbAdDataList = new ArrayList<>();
	private List<AdInfo> bannerAdDataList = new ArrayList<>();
	private Recommend recommend = null;
	private Container packInfo = new Container();
	/**
	 * Mixed list of Contents, thumbnail AdInfo and each queued entry's object (Pack, banner AdInfo
	 * or Recommend).
	 */
	private List<Object> totalDataList = new ArrayList<>();
	private int mLoadedContentsSize = 0;
	private int mLoadedPage = 0;
	/**
	 * -1 means no pack entry has been placed yet; insertPackAtDataList re-collects pack entries in
	 * that state on non-initial calls and sets it to 0 once an entry is pending.
	 */
	private int mLastPackIndex = -1;
	/**
	 * Both counts double as indices: the next entry to place is
	 * insertPackInfoList.get(mInsertedPackCount) and thumbAdDataList.get(mInsertedThumbAdCount).
	 */
	private int mInsertedPackCount = 0;
	private int mInsertedThumbAdCount = 0;

	private Integer categoryId = null;
	private Integer categoryIndex = null;
	private String categoryName = null;

	/**
	 * Queue of blocks to insert, kept sorted by SortByPosition after every collectPackInfo call.
	 */
	private List<PackInfo> insertPackInfoList = new ArrayList<>();

	/**
	 * With isNewInstance true a fresh instance always replaces the shared one, discarding all
	 * earlier state; otherwise one is created only on the first call.
	 */
	public static synchronized HomeDataController getInstance(boolean isNewInstance) {
		if (isNewInstance) {
			instance = new HomeDataController();
			return instance;
		} else {
			if (instance == null) {
				synchronized (HomeDataController.class) {
					if (instance == null) {
						instance = new HomeDataController();
					}
				}
			}

			return instance;
		}
	}

	public List<Contents> getHomeItemDataList() {
		return this.homeItemDataList;
	}

	public int getTempHomeItemCount() {
		return this.tempHomeItemDataList != null ? this.tempHomeItemDataList.size() : 0;
	}

	/**
	 * When Utils.isEmpty reports the list empty, the previous recommendation and its queued entry
	 * are kept.
	 */
	public void setRecommendDataList(List<Contents> recommendList) {

		if (!Utils.isEmpty(recommendList)) {
			this.recommend = new Recommend();
			this.recommend.setRecommendContentsList(recommendList);

			this.collectPackInfo(PackInfo.PackInfoType.RECOMMENDED.getValue(), this.recommend, true);
		}
	}

	public List<Contents> getHeaderDataList() {
		return this.headerDataList;
	}

	public void setHeaderDataList(List<Contents> list) {
		this.headerDataList = list;
	}

	/**
	 * Both ad lists are rebuilt on each call: "BANNER" ads go to the banner list, every other type
	 * to the thumbnail list. Only banners are queued as blocks; thumbnails are placed by
	 * insertThumbAdsAtDataList.
	 */
	public void setAdsDataList(List<AdInfo> list) {
		this.thumbAdDataList = new ArrayList<>();
		this.bannerAdDataList = new ArrayList<>();
		if (!Utils.isEmpty(list)) {
			for (AdInfo adInfo : list) {
				if (adInfo.getAdType().equals("BANNER")) {
					this.bannerAdDataList.add(adInfo);
				} else {
					this.thumbAdDataList.add(adInfo);
				}
			}
		}

		// Runs even with no banners, so earlier banner entries are removed from the queue.
		this.collectPackInfo(PackInfo.PackInfoType.AD.getValue(), this.bannerAdDataList, true);
	}

	public List<AdInfo> getBannerAdDataList() {
		// clearAll nulls the thumbnail list, so both getters return a new empty list instead of
		// null.
		return this.bannerAdDataList == null ? new ArrayList<AdInfo>() : this.bannerAdDataList;
	}

	public List<AdInfo> getThumbAdDataList() {
		return this.thumbAdDataList == null ? new ArrayList<AdInfo>() : this.thumbAdDataList;
	}


	/**
	 * Creates an empty Recommend on demand so callers never get null; that object is not queued.
	 */
	public Recommend getRecommendedData() {
		if (this.recommend == null) {
			this.recommend = new Recommend();
		}
		return this.recommend;
	}


	public Container getPackInfo() {
		return this.packInfo;
	}

	public void setPackInfo(Container packInfo) {
		this.packInfo = packInfo;
	}


	public List<Object> getTotalDataList() {
		return this.totalDataList;
	}

	public void setTotalDataList(List<Object> list) {
		this.totalDataList = list;
	}

	public int getmLoadedContentsSize() {
		return this.mLoadedContentsSize;
	}

	public void setmLoadedContentsSize(int size) {
		this.mLoadedContentsSize = size;
	}

	public int getmLoadedPage() {
		return this.mLoadedPage;
	}

	public void setmLoadedPage(int page) {
		this.mLoadedPage = page;
	}

	public int getmLastPackIndex() {
		return this.mLastPackIndex;
	}

	public void setmLastPackIndex(int position) {
		this.mLastPackIndex = position;
	}

	public void setmInsertedThumbAdCount(int count) {
		this.mInsertedThumbAdCount = count;
	}

	public int getmInsertedPackCount() {
		return this.mInsertedPackCount;
	}

	public void setmInsertedPackCount(int count) {
		this.mInsertedPackCount = count;
	}

	public Integer getCategoryId() {
		return this.categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public Integer getCategoryIndex() {
		return this.categoryIndex;
	}

	public void setCategoryIndex(Integer categoryIndex) {
		this.categoryIndex = categoryIndex;
	}

	public String getCategoryName() {
		return this.categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * Each new item is compared only with items already held, not with the rest of the same batch.
	 * Example: held ids {1, 2}, new {2, 3} adds only 3 to both lists.
	 */
	public void addHomeItemList(List<Contents> itemList) {

		if (this.homeItemDataList != null) {

			// remove duplicated contentsId if it exists
			List<Contents> addableList = new ArrayList<>();
			for (int i=0; i<itemList.size(); i++) {

				Contents contentsFromNew = itemList.get(i);

				boolean isDuplicated = false;
				for (int j=0; j<this.homeItemDataList.size(); j++) {
					Contents contentsFromOrigin = this.homeItemDataList.get(j);
					if (contentsFromNew.getContentsId().equals(contentsFromOrigin.getContentsId())) {
						isDuplicated = true;
						break;
					}
				}

				if (!isDuplicated) { addableList.add(contentsFromNew); }
			}

			this.homeItemDataList.addAll(addableList);
			this.tempHomeItemDataList.addAll(addableList);
		} else {
			this.homeItemDataList = new ArrayList<>();
			this.tempHomeItemDataList = new ArrayList<>();
			this.homeItemDataList.addAll(itemList);
			this.tempHomeItemDataList.addAll(itemList);
		}
	}

	/**
	 * Does nothing when no items are pending. Thumbnail ads are placed before blocks, so block
	 * positions land in a list that already holds those ads.
	 */
	public void arrangeData(boolean initial) {

		if (this.totalDataList == null) {
			this.totalDataList = new ArrayList<>();
		}

		if (this.tempHomeItemDataList != null && this.tempHomeItemDataList.size() > 0) {

			this.totalDataList.addAll(this.tempHomeItemDataList);
			this.tempHomeItemDataList.clear();

			this.insertThumbAdsAtDataList();

			this.insertPackAtDataList(initial);
		}
	}

	/**
	 * Places the next thumbnail ad at its absolute ad position and recurses, stopping when ads run
	 * out or the position is not below size - 1. Example: size 10, position 8 is placed; position
	 * 9 waits for a later page.
	 */
	private void insertThumbAdsAtDataList() {

		if (!Utils.isEmpty(this.thumbAdDataList) && this.mInsertedThumbAdCount < this.thumbAdDataList.size()) {
			AdInfo adInfo = thumbAdDataList.get(this.mInsertedThumbAdCount);
			int position = adInfo.getAdPosition();
			if (this.totalDataList.size() - 1 > position) {
				this.totalDataList.add(position, adInfo);
				this.mInsertedThumbAdCount++;
				this.insertThumbAdsAtDataList();
			}
		}
	}

	/**
	 * Target index is count plus the entry's position, raised by one when its parity differs from
	 * the count's. Example: count 0, position 9 gives 10; count 1, position 20 gives 21. Stops
	 * when the index is not below size - 1.
	 */
	private void insertPackAtDataList(boolean initial) {

		// With initial false the rebuilt first pack gets position 0, so with count 0 it is placed
		// at index 0.
		if (this.mLastPackIndex == -1 && !initial) { collectPackInfo(PackInfo.PackInfoType.PACK.getValue(), this.packInfo, initial); }

		PackInfo packInfo = this.getPackInfo(this.mInsertedPackCount);
		if (packInfo != null) {
			if (this.mLastPackIndex < 0) { this.mLastPackIndex = 0; }
			int position = this.mInsertedPackCount + packInfo.getPosition();
			if ((this.mInsertedPackCount % 2) != (position % 2)) {
				position += 1;
			}
			if (this.totalDataList.size() - 1 > position) {
				this.totalDataList.add(position, packInfo.getObject());
				this.mInsertedPackCount++;
				this.mLastPackIndex = position;
				this.insertPackAtDataList(initial);
			}
		}
	}

	/**
	 * Returns null when the container has no packs or the index is past the end.
	 */
	private Pack getPack(int index) {
		List<Pack> packs = this.packInfo.getPackList();
		if (packs == null || packs == null || packs.size() < 1 || index >= packs.size()) { return null; }
		return packs.get(index);
	}

	/**
	 * Returns null once every queued entry has been placed or the queue is empty.
	 */
	private PackInfo getPackInfo(int index) {
		if (!Utils.isEmpty(this.insertPackInfoList) && index < this.insertPackInfoList.size()) {
			return this.insertPackInfoList.get(index);
		}
		return null;
	}

	/**
	 * Replaces all queued entries of one kind with entries built from object, then re-sorts the
	 * whole queue. Kinds are told apart by the entry object's class: Pack, AdInfo or Recommend.
	 */
	public void collectPackInfo(String packTypeValue, Object object, boolean initial) {
		if (this.insertPackInfoList == null) {
			this.insertPackInfoList = new ArrayList<>();
		}

		if (packTypeValue.equals(PackInfo.PackInfoType.PACK.getValue())) {

			List<PackInfo> originPackInfoList = new ArrayList<>();
			for (PackInfo pInfo : this.insertPackInfoList) {
				if (pInfo.getObject() instanceof Pack) {
					originPackInfoList.add(pInfo);
				}
			}

			this.insertPackInfoList.removeAll(originPackInfoList);

			// Pack entries are rebuilt only when categoryId equals 21; otherwise the old pack
			// entries are removed and none are added.
			if (this.categoryId.equals(21) && object != null) {

				Container pack = (Container) object;

				if (!Utils.isEmpty(pack.getPackList())) {

					int prePosition = -1;

					for (int i=0; i<pack.getPackList().size(); i++) {
						Pack packInfoObject = pack.getPackList().get(i);

						// Each pack sits its type's spacing after the previous one. Example with
						// spacing 8, initial: 8-1+1 = 8, then 8+8+1 = 17, then 26; non-initial: 0,
						// then 8+0+0 = 8, then 17.
						int position = this.getAboveContentsCount(packInfoObject.getPackType()) + prePosition + (prePosition != 0 ? 1 : 0);
						if (!initial && i == 0) { position = 0; }
						prePosition = position;

						PackInfo packInfo = new PackInfo(packInfoObject, position, PackInfo.PackInfoType.PACK.getValue());
						this.insertPackInfoList.add(packInfo);
					}
				}
			}

		} else if (packTypeValue.equals(PackInfo.PackInfoType.AD.getValue())) {

			List<PackInfo> pa = new ArrayList<>();
			for (PackInfo p : this.insertPackInfoList) {
				if (p.getObject() instanceof AdInfo) {
					pa.add(p);
				}
			}

			this.insertPackInfoList.removeAll(pa);

			if (object != null) {
				List<AdInfo> adInfoList = (List<AdInfo>) object;
				if (!Utils.isEmpty(adInfoList)) {
					for (AdInfo adInfo : adInfoList) {
						PackInfo packInfo = new PackInfo(adInfo, adInfo.getAdPosition(), PackInfo.PackInfoType.AD.getValue());
						this.insertPackInfoList.add(packInfo);
					}
				}
			}

		} else if (packTypeValue.equals(PackInfo.PackInfoType.RECOMMENDED.getValue())) {

			List<PackInfo> rlist = new ArrayList<>();
			for (PackInfo p : this.insertPackInfoList) {
				if (p.getObject() instanceof Recommend) {
					rlist.add(p);
				}
			}

			this.insertPackInfoList.removeAll(rlist);

			if (object != null) {
				Recommend recommend = (Recommend) object;
				// The recommendation is always queued at position 20.
				PackInfo packInfo = new PackInfo(recommend, 20, PackInfo.PackInfoType.RECOMMENDED.getValue());
				this.insertPackInfoList.add(packInfo);
			}
		}

		// Sorting keeps getPackInfo(mInsertedPackCount) returning entries in SortByPosition order
		// across all kinds.
		Collections.sort(this.insertPackInfoList, new SortByPosition());
	}

	/**
	 * Spacing comes from the stored container (not the collected object), defaulting to 8 when
	 * unset; any type other than the two named uses the B1 spacing.
	 */
	private int getAboveContentsCount(String packType) {
		if (Pack.PackType.TUMBLR.getValue().equals(packType)) {
			return (this.packInfo.gettPackSpacing() != null ? this.packInfo.gettPackSpacing() : 8);
		}
		if (Pack.PackType.BBC2.getValue().equals(packType)) {
			return (this.packInfo.getB2PackSpacing() != null ? this.packInfo.getB2PackSpacing() : 8);
		}
		return (this.packInfo.getB1PackSpacing() != null ? this.packInfo.getB1PackSpacing() : 8);
	}

	/**
	 * Nulls most lists and the container but only empties the queue; banner ads, recommendation,
	 * category fields and mLoadedPage are kept. getAboveContentsCount reads the container, so
	 * setPackInfo must supply one before packs are collected again.
	 */
	public void clearAll() {

		if (this.homeItemDataList != null) {
			this.homeItemDataList.clear();
			this.homeItemDataList = null;
		}

		if (this.tempHomeItemDataList != null) {
			this.tempHomeItemDataList.clear();
			this.tempHomeItemDataList = null;
		}

		if (this.headerDataList != null) {
			this.headerDataList.clear();
			this.headerDataList = null;
		}

		if (this.insertPackInfoList != null) {
			this.insertPackInfoList.clear();
		}

		if (this.thumbAdDataList != null) {
			this.thumbAdDataList.clear();
			this.thumbAdDataList = null;
		}

		this.packInfo = null;

		if (this.totalDataList != null) {
			this.totalDataList.clear();
			this.totalDataList= null;
		}

		this.mLoadedContentsSize = 0;

		this.mLastPackIndex = -1;
		this.mInsertedPackCount = 0;
		this.mInsertedThumbAdCount = 0;
	}

	/**
	 * Empties the merged list and queue and rewinds each pack's item position to 0; insertion
	 * counters are left unchanged, so callers reset them through the setters.
	 */
	public void clearTotalDataList() {
		if (this.totalDataList != null) {
			this.totalDataList.clear();
		} else {
			this.totalDataList = new ArrayList<>();
		}
		if (this.packInfo != null) {
			List<Pack> packList = this.packInfo.getPackList();
			if (packList != null && packList.size() > 0) {
				for (Pack p : packList) {
					p.setCurrentPackItemPosition(0);
				}
			}
		}
		if (this.insertPackInfoList != null) {
			this.insertPackInfoList.clear();
		}
	}
}
