package cn.com.talrolor.task.parser;

/**
 * the defined value type and length for bind value
 */
public class BindDefine
{
  public final static int TYPE_INTEGER= 0;
  public final static int TYPE_STRING = 1;
  public final static int TYPE_TIMESTAMP = 2;
  public final static int TYPE_PHONE_NUMBER = 3;
  public final static int TYPE_IP_ADDRESS = 4;
  public final static int TYPE_LONG = 5;

  /**
   * Indexed by the TYPE_ constants, so a type outside 0..5 makes toString throw
   * ArrayIndexOutOfBoundsException.
   */
  public final static String TYPE_NAMES[] = {"Integer", "String", "Timestamp", "PhoneNumber", "ipAddress", "Long"};
  /**
   * INTEGER_LIMITS[i] is 10^i, e.g. [3] = 1000. From index 10 up, 10^i exceeds the int range and
   * the cast clamps it to Integer.MAX_VALUE (2147483647).
   */
  public final static int INTEGER_LIMITS[] = new int[38];
  static
  {
    for (int i = 0; i < INTEGER_LIMITS.length; i++)
    {
      INTEGER_LIMITS[i] = (int) Math.pow(10, i);
    }
  }

  private String key;
  private int type;
  private int length;
  private String defaultValue;

  public BindDefine()
  {

  }

  public BindDefine(String key, int type, int length)
  {
    // The three-argument form uses an empty default value.
    this(key, type, length, "");
  }

  public BindDefine(String key, int type, int length, String defaultValue)
  {
    this.key = key;
    this.type = type;
    this.length = length;
    this.defaultValue = defaultValue;
  }

  /**
   * @param defaultValue The defaultValue to set.
   */
  public void setDefaultValue(String defaultValue)
  {
    this.defaultValue = defaultValue;
  }

  /**
   * @param key The key to set.
   */
  public void setKey(String key)
  {
    this.key = key;
  }

  /**
   * @param length The length to set.
   */
  public void setLength(int length)
  {
    this.length = length;
  }

  /**
   * @param type The type to set.
   */
  public void setType(int type)
  {
    this.type = type;
  }

  @Override
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("BindDefine { ");
    buf.append("key = ").append(key);
    buf.append(", type = ").append(TYPE_NAMES[type]);
    buf.append('(').append(length).append(')');
    buf.append(" }");
    return buf.toString();
  }

  /**
   * @return Returns the defaultValue.
   */
  public String getDefaultValue()
  {
    return defaultValue;
  }

  /**
   * @return Returns the key.
   */
  public String getKey()
  {
    return key;
  }

  /**
   * @return Returns the length.
   */
  public int getLength()
  {
    return length;
  }

  /**
   * @return Returns the type.
   */
  public int getType()
  {
    return type;
  }

}
