/*
 * Wraps one configuration string and converts it on demand to int, long, float or String, falling
 * back to a caller-supplied default when parsing fails. parse splits the string into child
 * wrappers. getAt then converts a child by index, and nextValue walks the children in order using
 * the public cursor. The target type comes from the runtime class of the default value, so the
 * default must be non-null and one of those four types.
 */
package app.config;

/** value-types存储的字符串值, 需要通过本类 转换 */
public class ConfigSetStr {
	/**
	 * Index of the next child nextValue reads; it only ever increases, so reading past the last
	 * child keeps returning defaults.
	 */
	public int cursor;
	public final String value;
	protected ConfigSetStr[] children;
	protected String[] parts;
	
	public ConfigSetStr(String value) {
		this.value = value;
	}

	public ConfigSetStr(String value, String separator) {
		this(value);

		parse(separator);
	}

	public <T> T getAt(int index, T defValue) {
		if (!hasIndex(index)) {
			return defValue;
		}
		return children[index].convertTo(defValue);
	}

	public boolean hasIndex(int idx) {
		return (children!=null) && idx >= 0 && idx < children.length;
	}
	
	public <T> T nextValue(T defValue) {
		return getAt(cursor++, defValue);
	}

	public ConfigSetStr parse(String separator) {
		// The separator is a regular expression for String.split, which drops trailing empty
		// parts; e.g. "1,2,," split on "," gives two children.
		parts     = value.split(separator);
		children  = new ConfigSetStr[parts.length];
		
		for (int i = 0; i < children.length; i++) {
			children[i] = new ConfigSetStr(parts[i]);
		}
		
		return this;
	}

	public float getFloatOr(float defValue) {
		try{
			return Float.parseFloat(value);
		}catch(Exception ex) {
			return defValue;
		}
	}

	public int getIntOr(int defValue) {
		try{
			return Integer.parseInt(value);
		}catch(Exception ex) {
			return defValue;
		}
	}

	public long getLongOr(long defValue) {
		try{
			return Long.parseLong(value);
		}catch(Exception ex) {
			return defValue;
		}
	}

	public <T> T convertTo(T defValue) {
		Class<T> cls  = (Class<T>) (defValue).getClass();
		if(cls == Integer.class) {
			return cls.cast(getIntOr((Integer) defValue));
		}
		if(cls == Long.class) {
			return cls.cast(getLongOr((Long)defValue));
		}
		if(cls == Float.class) {
			return cls.cast(getFloatOr((Float)defValue));
		}
		if(cls == String.class) {
			return cls.cast(getStringOr((String)defValue));
		}

		throw new RuntimeException("ConfigSetStr not valid value(type)! default:" + defValue);
	}

	public String getStringOr(String defValue) {
		return value == null ? defValue : value;
	}
}
