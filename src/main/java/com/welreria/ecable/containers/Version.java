/*
 * Parses a dotted numeric version of three or four parts and orders versions field by field.
 */
package com.welreria.ecable.containers;

public class Version implements Comparable<Version>{
	private int major = -1;
	private int minor = -1;
	private int patch = -1;
	private int extra = -1;
	public Version(String version){
		if(version == null) return;
		String[] split = version.split("\\.");
		if(split.length > 2){
			try{
				major = Integer.parseInt(split[0]);
				minor = Integer.parseInt(split[1]);
				patch =	Integer.parseInt(split[2]);	
				if(split.length > 3){
					extra = Integer.parseInt(split[3]);	
				}
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
		}
	}
	public boolean isValid(){
		return ( (major != -1) && (minor != -1) && (patch != -1));
	}
	public String toString(){
		String string = major + "." + minor + "." + patch;
		if(extra != -1){
			string += "." + extra;
		}
		return string;
	}
	public int compareTo(Version o) {
		if(o == null) return 0;
		if(o.major > major) return -1;
		if(o.major < major) return 1;
		if(o.minor > minor) return -1;
		if(o.minor < minor) return 1;
		if(o.patch > patch) return -1;
		if(o.patch < patch) return 1;
		// A missing extra is -1, so 1.2.3 sorts before 1.2.3.0.
		if(o.extra > extra) return -1;
		if(o.extra < extra) return 1;
		return 0;
	}
}
