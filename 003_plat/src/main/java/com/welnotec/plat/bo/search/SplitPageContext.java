/*
 * Keeps the paging state of a split-page search for each service: the current page, the starting
 * result cursor of each page, a per-page UIDB value, the last page and the total result size. Most
 * keys join the service's object uid with a page number or a suffix, so one context can hold
 * several services. Only one service's current page is kept at a time. isEnd combines the last
 * page, the result size and the next page's cursor to decide whether the results are exhausted.
 */
package com.welnotec.plat.bo.search;

import com.welnotec.plat.bo.DOService;

import java.io.Serializable;
import java.util.HashMap;

public class SplitPageContext implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Single slot: setting the page for one service replaces the page of any other service, so
	 * getPageNo falls back to 1 for the others.
	 */
	private ServiceNumber serviceNumber = new ServiceNumber();

	/**
	 * This map holds page cursors under uid+pageNo and the max page under uid+"MAXPAGE". The UIDB
	 * getters and setters read and write pageNoUIDBs.
	 */
	private HashMap pageNoCursors = new HashMap();

	private HashMap pageNoUIDBs = new HashMap();

	// service --> resultsize
	private HashMap resultSizes = new HashMap();

	public SplitPageContext() {
		pageNoUIDBs = new HashMap();
	}

	/**
	 * Result sizes survive this call; only clearResultSize empties them.
	 */
	public void clearAll() {
		this.serviceNumber.clear();
		this.pageNoCursors.clear();
		this.pageNoUIDBs.clear();
	}

	/**
	 * Max-page entries live in this same map, so this also drops every stored max page.
	 */
	public void clearCursor() {

		this.pageNoCursors.clear();

	}

	public void clearResultSize() {

		this.resultSizes.clear();

	}

	/**
	 * Takes the stored page only when the service matches the slot, otherwise 1, and then clamps
	 * it to a known max page. For example, a stored 7 with max page 5 gives 5, and with no max
	 * page (-1) gives 7.
	 */
	public int getPageNo(DOService service) {
		int pageNo = 1;

		if (service == null)
			return pageNo;

		if (service.getObjUid().equals(this.serviceNumber.getServiceUid())) {
			pageNo = this.serviceNumber.get();
		}

		// 保证PageNo的边界`~
		int maxPage;
		if ((maxPage = getMAXPage(service)) > 0 && pageNo > maxPage) {
			pageNo = maxPage;
		}

		return pageNo;
	}

	public void setPageNo(DOService service, int PageNo) {
		if (service == null)
			return;

		// Zero or negative pages are ignored, and the earlier value is kept.
		if (PageNo > 0) {
			this.serviceNumber.put(service.getObjUid(), PageNo);
		}
	}

	public int getPageNoCursor(DOService service, int PageNo) {
		if (service == null) {
			return -1;
		}

		if (PageNo < 1) {
			return -1;
		}

		// Page 1 always starts at cursor 0, so it is never stored.
		if (PageNo == 1) {
			return 0;
		}

		// The key is the uid followed by the page number, e.g. uid "ab" and page 3 give "ab3"; -1
		// means unknown.
		String key = new StringBuilder(String.valueOf(service.getObjUid()))
				.append(PageNo).toString();

		if (pageNoCursors.get(key) != null) {
			return (Integer) pageNoCursors.get(key);
		}
		return -1;
	}

	public void setPageNoCursor(DOService service, int pageNo, int cursor) {
		if (service == null) {
			return;
		}

		if (pageNo <= 1) {
			return;
		}

		if (cursor < 0) {
			return;
		}

		String key = new StringBuilder(String.valueOf(service.getObjUid()))
				.append(pageNo).toString();

		pageNoCursors.put(key, new Integer(cursor));

	}

	public int getResultSize(DOService service) {
		if (service == null) {
			return -1;
		}

		if (resultSizes.get(service.getObjUid()) != null)
			return (Integer) resultSizes.get(service.getObjUid());
		else
			return -1;

	}

	public void setResultSize(DOService service, int size) {
		if (service == null) {
			return;
		}

		if (size >= 0) {
			resultSizes.put(service.getObjUid(), new Integer(size));
		}
	}
	
	public void setMAXPage(DOService service, int maxPage) {
		if (service == null) {
			return;
		}
		
		String key = new StringBuilder(String.valueOf(service.getObjUid()))
			.append("MAXPAGE").toString();

		pageNoCursors.put(key, new Integer(maxPage));
	}
	
	public int getMAXPage(DOService service) {
		String key = new StringBuilder(String.valueOf(service.getObjUid()))
			.append("MAXPAGE").toString();

		Integer value;
		if ((value = (Integer) pageNoCursors.get(key)) != null) {
			return value.intValue();
		}
		return -1;
	}

	public int getPageNoUIDB(DOService service, int PageNo) {

		if (service == null) {
			return 1;
		}

		if (PageNo < 1) {
			return 1;
		}

		if (PageNo == 1) {
			return 1;
		}

		String key = new StringBuilder(String.valueOf(service.getObjUid()))
				.append(PageNo).toString();

		if (pageNoUIDBs.get(key) != null) {
			return (Integer) pageNoUIDBs.get(key);
		}

		return 1;

	}

	public void setPageNoUIDB(DOService service, int PageNo, int value) {
		if (service == null) {
			return;
		}

		if (PageNo < 1) {
			return;
		}

		if (value < 1) {
			return;
		}

		// A value below its page number is rejected, so page 4 accepts only 4 or more.
		if (PageNo > value) {
			return;
		}

		String key = new StringBuilder(String.valueOf(service.getObjUid()))
				.append(PageNo).toString();

		pageNoUIDBs.put(key, new Integer(value));

	}

	/**
	 * True when the max page is known and either the result size is 0 or the cursor of the page
	 * after the max page reaches the size. For example, max page 3, size 25 and a page-4 cursor of
	 * 30 give true. Any missing value gives false.
	 */
	public boolean isEnd(DOService service) {

		int pageNo;
		int resultSize;
		if ((pageNo = getMAXPage(service)) <= 0) {
			return false;
		}
		
		if ((resultSize = getResultSize(service)) < 0) {
			return false;
		}

		if (resultSize == 0) {
			return true;
		}

		int pageNoCursor;
		if ((pageNoCursor = getPageNoCursor(service, pageNo + 1)) <= 0) {
			return false;
		}

		if (pageNoCursor >= resultSize) {
			return true;
		}

		return false;
	}

}
