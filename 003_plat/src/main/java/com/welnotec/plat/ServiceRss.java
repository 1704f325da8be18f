/*
 * Turns the rows returned by a service's invokeSelect(1, 10) into an RSS 2.0 XML string. The
 * channel links back to the servicecontroller, and each row becomes an item whose link is the
 * business object's main pane href with isApp=true added. If output fails, it returns an empty
 * string.
 */
package com.welnotec.plat;

import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.ui.DOPaneModel;
import com.sun.syndication.feed.rss.Channel;
import com.sun.syndication.feed.rss.Description;
import com.sun.syndication.feed.rss.Item;
import com.sun.syndication.io.FeedException;
import com.sun.syndication.io.WireFeedOutput;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * 把service按rss2.0的格式，写成Xml
 */
public class ServiceRss {

	public static String wrapRss(DOService s) {
		List lst = s.invokeSelect(1, 10);

		Channel channel = new Channel("rss_2.0");
		channel.setTitle(s.getL10n());
		channel.setDescription(s.getNote() + " ");
		channel
				.setLink("/servicecontroller?callType=rss&contextServiceUid="
						+ s.getObjUid());
		channel.setEncoding("utf-8");

		List entries = new ArrayList();
		Item i;

		DOPaneModel pm = s.getBo().getMainPaneModel();

		for (Iterator it = lst.iterator(); it.hasNext();) {
			BOInstance bi = (BOInstance) it.next();

			i = new Item();
			i.setAuthor("Acme Platform!");
			i.setTitle(bi.getName());
			// The main pane model is fetched once, before the loop, and used for every item's
			// link.
			i.setLink(pm.getFullCorrHref(bi, null) + "&isApp=true");

			// 描述的转意字符由输出器处理。
			Description d = new Description();
			d.setValue(bi.getName());
			i.setDescription(d);

			entries.add(i);
		}

		channel.setItems(entries);

		WireFeedOutput output = new WireFeedOutput();
		try {
			// The feed is serialized twice: once printed to standard output and once returned.
			System.out.println(output.outputString(channel));
			return output.outputString(channel);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (FeedException e) {
			e.printStackTrace();
		}

		return "";
	}

	public static void main(String[] args) {
		DOService s = DOService.getService("do.bo.list");
		ServiceRss.wrapRss(s);
	}
}
