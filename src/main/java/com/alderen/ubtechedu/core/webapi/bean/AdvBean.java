/*
 * Public-field description of an advertisement, holding its display window, link, image names,
 * path and version.
 */
package com.alderen.ubtechedu.core.webapi.bean;

import com.alderen.ubtechedu.base.DateTimeHelper;

public class AdvBean {
    public long start;
    public long end;
    public String adLink;
    public String imgNames;
    public String path;
    public String version;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // start and end are converted to decimal strings before DateTimeHelper.dateFormat formats
        // them. imgNames is not printed.
        sb.append("version:").append(version).append("\n").append( "begin:"+DateTimeHelper.dateFormat(start +"")).append( "\n").append(  "end:"+DateTimeHelper.dateFormat(end +"")).append(" \n").append( "path:"+path).append( "\n").append( "link:"+adLink);
        return sb.toString();
    }
}
