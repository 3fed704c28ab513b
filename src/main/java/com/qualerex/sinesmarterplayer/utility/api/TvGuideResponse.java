/*
 * Simple XML mapping of an XMLTV document's root tv element; non-strict, so unmapped elements are
 * ignored.
 */
package com.qualerex.sinesmarterplayer.utility.api;

import com.qualerex.sinesmarterplayer.model.epg.EpgProgram;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "tv", strict = false)
public class TvGuideResponse {

	/**
	 * inline reads EpgProgram elements directly under tv, without a wrapper element.
	 */
	@ElementList(inline = true, required = false)
	public List<EpgProgram> programmes;

	@Override
	public String toString()
	{
		return "ClassPojo [programmePojos= "+programmes+"]";
	}

}
