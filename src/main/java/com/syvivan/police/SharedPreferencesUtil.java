/*
 * Lazily created singleton that writes typed values into a current SharedPreferences and can carry
 * values over from an older one. init must run before any getter or write, since newSp is used
 * without a null check, and the getOlder methods also need oldSp. Each Record names a new key, a
 * type, a default and optionally an old key. When writing, dataFilling takes the old key's value
 * from oldSp if both exist, otherwise the default, and puts it under the new key. The commit
 * variants wait and report success, while the apply variants return at once.
 */
package com.syvivan.police;

import android.content.SharedPreferences;

import java.util.ArrayList;

public class SharedPreferencesUtil {
	private SharedPreferencesUtil() { }

	/**
	 * Double-checked locking; the volatile instance field keeps other threads from seeing a
	 * half-built object.
	 */
	public static SharedPreferencesUtil getInstance() {
		if( instance == null ) {
			synchronized( SharedPreferencesUtil.class ) {
				if( instance == null )
					instance = new SharedPreferencesUtil();
			}
		}

		return instance;
	}

	/**
	 * 初始化,将旧版本的sp传入
	 * @param oldSp  旧版本的sp
	 * @param newSp  新版本的sp
	 */
	public void init( SharedPreferences oldSp, SharedPreferences newSp ) {
		// Sets newSp first, then oldSp. Passing a null oldSp makes writes use only the record
		// defaults.
		init( newSp );
		this.oldSp = oldSp;
	}

	/**
	 * 初始化,将新版本的sp传入
	 * @param newSp  新版本的sp
	 */
	public void init( SharedPreferences newSp ) {
		this.newSp = newSp;
	}

	/**
	 * After clear, every getter and write fails until init is called again.
	 */
	public void clear() {
		oldSp = null;
		newSp = null;
	}

	public boolean getBoolean( String key, boolean defValue ) {
		return newSp.getBoolean( key, defValue );
	}

	public int getInt( String key, int defValue ) {
		return newSp.getInt( key, defValue );
	}

	public String getString( String key, String defValue ) {
		return newSp.getString( key, defValue );
	}

	/**
	 * These read only from oldSp, which only the two-argument init sets.
	 */
	public boolean getOlderBoolean( String key, boolean defValue ) {
		return oldSp.getBoolean( key, defValue );
	}

	public int getOlderInt( String key, int defValue ) {
		return oldSp.getInt( key, defValue );
	}

	public String getOlderString( String key, String defValue ) {
		return oldSp.getString( key, defValue );
	}

	/**
	 * A null or empty list returns false without opening an editor. Otherwise all records go into
	 * one editor and one commit, so they are stored together.
	 */
	public boolean commitValue( ArrayList<Record> recordList ) {
		boolean isOK = false;
		if( (null != recordList) && (recordList.size() > 0) ) {
			SharedPreferences.Editor newedit = newSp.edit();
			dataFilling( newedit, recordList );
			isOK = newedit.commit();
		}

		return isOK;
	}

	/**
	 * Fills the editor the same way as commitValue, but apply returns no result.
	 */
	public void applyValue( ArrayList<Record> recordList ) {
		if( (null != recordList) && (recordList.size() > 0) ) {
			SharedPreferences.Editor newedit = newSp.edit();
			dataFilling( newedit, recordList );
			newedit.apply();
		}
	}

	public boolean commitValue( Record record ) {
		boolean isOK = false;
		if( null != record ) {
			SharedPreferences.Editor newedit = newSp.edit();
			dataFilling( newedit, record );
			isOK = newedit.commit();
		}

		return isOK;
	}

	public void applyValue( Record record ) {
		if( null != record ) {
			SharedPreferences.Editor newedit = newSp.edit();
			dataFilling( newedit, record );
			newedit.apply();
		}
	}

	private void dataFilling( SharedPreferences.Editor editor, ArrayList<Record> recordList ) {
		if( null != editor ) {
			for( int i = 0; i < recordList.size(); ++i ) {
				Record recordTemp = recordList.get( i );
				dataFilling( editor, recordTemp );
			}
		}
	}

	/**
	 * Example: Record("count", "oldCount", 5) with oldSp holding oldCount = 9 puts count = 9. With
	 * no oldSp, or with oldCount absent, it puts count = 5. A type_unknown record writes nothing.
	 */
	private void dataFilling( SharedPreferences.Editor editor, Record record ) {
		if( null != editor ) {
			switch( record.getType() ) {
				case type_int: {
					int defValue = record.intValue;
					if( (null != record.oldKey) && (null != oldSp) )
						defValue = oldSp.getInt( record.oldKey, defValue );
					editor.putInt( record.newKey, defValue );
					break;
				}
				case type_boolean: {
					boolean isTrue = record.booleanValue;
					if( (null != record.oldKey) && (null != oldSp) )
						isTrue = oldSp.getBoolean( record.oldKey, isTrue );
					editor.putBoolean( record.newKey, isTrue );
					break;
				}
				case type_String: {
					String stringTemp = record.stringValue;
					if( (null != record.oldKey) && (null != oldSp) )
						stringTemp = oldSp.getString( record.oldKey, stringTemp );
					editor.putString( record.newKey, stringTemp );
				}
				default: {
					break;
				}
			}
		}
	}

	/**
	 * Each public constructor sets a type, so type_unknown is never assigned. Keys have no
	 * setters, and the value setters change the default that dataFilling writes.
	 */
	public static class Record {
		enum Type {
			type_int, type_boolean, type_String, type_unknown
		}

		private String newKey;
		private String oldKey;
		private Type type;
		private int intValue;
		private boolean booleanValue;
		private String stringValue;

		private Record( String newKey ) {
			this.newKey = newKey;
		}

		public Record( String newKey, int value ) {
			this( newKey );
			this.intValue = value;
			this.type = Type.type_int;
		}

		public Record( String newKey, boolean value ) {
			this( newKey );
			this.booleanValue = value;
			this.type = Type.type_boolean;
		}

		public Record( String newKey, String value ) {
			this( newKey );
			this.stringValue = value;
			this.type = Type.type_String;
		}

		public Record( String newKey, String oldKey, int defValue ) {
			this( newKey );
			this.oldKey = oldKey;
			this.intValue = defValue;
			this.type = Type.type_int;
		}

		public Record( String newKey, String oldKey, boolean defValue ) {
			this( newKey );
			this.oldKey = oldKey;
			this.booleanValue = defValue;
			this.type = Type.type_boolean;
		}

		public Record( String newKey, String oldKey, String defValue ) {
			this( newKey );
			this.oldKey = oldKey;
			this.stringValue = defValue;
			this.type = Type.type_String;
		}

		public Type getType() {
			return type;
		}

		public String getNewKey() {
			return newKey;
		}

		public String getOldKey() {
			return oldKey;
		}

		public int getIntValue() {
			return intValue;
		}

		public void setIntValue( int intValue ) {
			this.intValue = intValue;
		}

		public boolean isBooleanValue() {
			return booleanValue;
		}

		public void setBooleanValue( boolean booleanValue ) {
			this.booleanValue = booleanValue;
		}

		public String getStringValue() {
			return stringValue;
		}

		public void setStringValue( String stringValue ) {
			this.stringValue = stringValue;
		}
	}

	private SharedPreferences oldSp = null;
	private SharedPreferences newSp = null;

	private static volatile SharedPreferencesUtil instance = null;

	/**
	 * Several names differ only by letter case, such as IsOnline and isOnline or PassWord and
	 * Password, and each is a separate constant.
	 */
	public enum Key {
		/**应用配置**/
		//手动配置手持类型
    	AR,
		//修改手持类型后的提示词
		Invalid_AR660,
		//警报铃声
		DeviceAlarmRingTag,
		//开启手机铃声
		PhoneAlarmRingTag,
		//是否在线
		IsOnline,
        //服务器IP地址
        IP,
		//是否报警
		IsAlarm,
		//账号
		Account,
		//密码
		Password,

		//"蓝牙名称"@"设备号"
		BluetoothName,
		BluetoothMAC,
		//绑定过的MAC地址
		BondBluetoothMac,
		//用户类型
		UserType,
		//手机号
		MobilePhone,
		//用户名
		UserName,
        /**状态变量**/
		PE4302,
		//9331版本
		MCUVersion,
		//产品号
		ProductNumber,
		//MCU版本
		RFIDVersion,
		//频点
		Channel,
		//手持类型
		AR660,
		//在线告警
		AlarmRingTag,
		//密码
		PassWord,
		//是否在线
		isOnline,
		//是否报警
		isAlarm,
		//在线告警操作
		inspectAlarmNumber,
		//远程告警信息
		alarmInfo
	}
}
