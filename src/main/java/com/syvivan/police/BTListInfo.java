/*
 * Carries a Bluetooth device's name and MAC; Pair looks the device up by the MAC alone.
 */
package com.syvivan.police;

public class BTListInfo {
	private String btname;
	private String btmac;
		    
    public BTListInfo(String bt_name,String bt_mac){
		this.btname = bt_name;
		this.btmac = bt_mac;
    }
    
    @Override
    public boolean equals(Object obj) {
		// Equality and hashCode use only the MAC, so entries with the same MAC but different names
		// are equal. The exact class check makes subclasses unequal.
		if(this == obj)
			return  true;
		if(obj ==null || obj.getClass() != BTListInfo.class)
			return false;
		BTListInfo btListInfo = (BTListInfo)obj;
		return btmac.equals(btListInfo.btmac);
    }

    @Override
    public int hashCode() {
		return btmac.hashCode();
    }
    
    public String getBTname() {
		return btname;
	}
	public void setBTname(String bt_name) {
		this.btname = bt_name;
	}
	public String getBTmac() {
		return btmac;
	}
	public void setBTmac(String bt_mac) {
		this.btmac = bt_mac;
	}
}
