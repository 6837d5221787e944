/*
 * Inserts one record, a Map from column keys to string values, as a row through an INSERT
 * statement that a subclass supplies. process opens a fresh connection, then open() lets the
 * subclass's init() set insertSql and the defines array and prepares the statement. Each define's
 * value is then bound by its type, with defaulting and length checks, the statement is executed,
 * and everything is closed again. Most failures come back as a return code rather than an
 * exception, and there is one retry after the session is switched to utf8mb4. Instance fields hold
 * the state of the current call, so one instance handles one record at a time.
 */
package cn.com.talrolor.task.parser;

import cn.com.talrolor.util.DbUtil;
import cn.com.talrolor.util.StringUtil;
import cn.com.talrolor.util.Tools;

import com.mysql.jdbc.exceptions.jdbc4.MySQLIntegrityConstraintViolationException;

import java.io.IOException;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class DbHandler {
protected static Log logger = LogFactory.getLog(DbHandler.class);
    
    /**
     * Connection for the current process call only; open() replaces it and close() releases it.
     */
    private Connection conn ;
    
    protected String insertSql;
    
    /**
     * Prepared from insertSql on conn, and every binder writes its parameter into it.
     */
    private PreparedStatement insertStatement;
    
    /**
     * Region code handed to StringUtil.toRawNumber when phone numbers are normalised.
     */
    private static String countryCode = "CN";
    
    /**
     * Set by process before binding so that bindIpAddress can look at other fields of the same
     * record.
     */
    private Map currentRecord;
    
    /**
     * Closes the statement before its connection, and a failure is logged rather than thrown.
     */
    public void close() {
        try {
            if (insertStatement != null) {
                insertStatement.close();
            }
            if (conn != null) {
                conn.close();
            }
        } catch (Exception e) {
            logger.warn("Failed to close the insert statement." , e);
        }
    }
    
    /**
     * init() must run before prepareStatement because it is what sets insertSql, and defines, for
     * the subclass.
     */
    public void open() throws SQLException {
        conn=DbUtil.getConnection();
        init();
        insertStatement = conn.prepareStatement(insertSql);
    }
    
    /**
     * Returns 0 when the row was inserted, 1 for a duplicate-key violation and 2 for any other
     * failure that is caught, while an error raised during the utf8mb4 retry propagates after
     * cleanup.
     */
    public int process(Map record) throws Exception {
    	  PreparedStatement ps=null;
        try {
            open();
            // Must be assigned before bind, because bindIpAddress reads currentRecord.
            currentRecord = record;            
            bind(record);

            // Emoji need MySQL's 4-byte utf8mb4 charset, so for these tables the session charset
            // is switched on this same connection before the insert whenever Tools.containsEmoji
            // flags CONTENT or content.
            if(insertSql.contains("sms_send_task")||insertSql.contains("sms_send_audit_task")
                    ||insertSql.contains("sms_interface_query")){
            	logger.debug("set names utf8mb4...");
            	if(Tools.containsEmoji(record.get("CONTENT"))||
            			Tools.containsEmoji(record.get("content")))
            	{
                    ps=conn.prepareStatement("set names utf8mb4");
                    ps.execute();
            	}
            }
          
            insertStatement.execute();
            return 0;
        } catch(MySQLIntegrityConstraintViolationException e) {
        	logger.warn(e.getMessage() + ",Failed to process the record. record = " + record , e);
        	if (e.getMessage()!=null&&e.getMessage().contains("Duplicate")){
        		return 1;
        	}
        	return 2;
        }catch (SQLException e) {
        	logger.warn(e.getMessage() + ",Failed to process the record. record = " + record , e);
    		// On state HY000 or an "Incorrect string value" message, the session is switched to
    		// utf8mb4 and the already bound statement is executed again; nothing here catches a
    		// second failure.
    		if(e.getSQLState().equalsIgnoreCase("HY000")||e.getMessage().contains("Incorrect string value")){
        		logger.info("HY000:" + "####set names utf8mb4...");
        		ps=conn.prepareStatement("set names utf8mb4");
        		ps.execute();
        		insertStatement.execute();
        		return 0;
        	}        	
        	return 2;
        } catch (Exception e) {
        	// This is where bind errors land, such as IllegalArgumentException
        	// (NumberFormatException included) or a ClassCastException from a non-String value,
        	// and they yield 2.
        	logger.warn(e.getMessage() + ",Failed to process the record. record = " + record , e);
        	if (e.getMessage().contains("Incorrect string value")) {
        		logger.info("HY000:" + "####set names utf8mb4...");
        		ps=conn.prepareStatement("set names utf8mb4");
        		ps.execute();
        		insertStatement.execute();
        		return 0;        		
        	}
        	return 2;
        } finally {
            // Runs on every path, including a successful retry, so each record's connection is
            // released.
            close();
            if(ps!=null){
            	ps.close();
            }
        }
    }
    
    /**
     * Any other type, such as TYPE_LONG, binds as a string.
     */
    private void bind(int paramIndex, String value, BindDefine define) throws SQLException, IllegalArgumentException {
        switch(define.getType()) {
        case BindDefine.TYPE_INTEGER:
            bindInteger(insertStatement, paramIndex, value, define);
            break;
        case BindDefine.TYPE_STRING:
            bindString(insertStatement, paramIndex, value, define);
            break;
        case BindDefine.TYPE_TIMESTAMP:
            bindTimeStamp(insertStatement, paramIndex, value, define);
            break;
        case BindDefine.TYPE_PHONE_NUMBER:
            bindPhoneNumber(insertStatement, paramIndex, value, define);
            break;
        case BindDefine.TYPE_IP_ADDRESS:
            bindIpAddress(insertStatement, paramIndex, value, define);
            break;
        default:
            bindString(insertStatement, paramIndex, value, define);
            break;
        }
    }
    
    private void bind(Map record) throws SQLException, IllegalArgumentException {
        
        
        // Define i supplies placeholder i+1, and the "NO." number in the log is i itself.
        for(int i = 0; i < defines.length; i++) {
            BindDefine define = defines[i];
            String key = define.getKey();
            try {
            	// A value that is not a String throws ClassCastException here, which process turns
            	// into return code 2.
            	String value = (String)record.get(key);
            bind( i+1 , value , define);
            } catch (IllegalArgumentException e) {
                logger.warn("Failed to process NO." + i + " paramter. key = " + key + ", value = " + record.get(key) + ", define = " + define);
                throw e;
            } catch (SQLException e) {
                logger.warn("Failed to process NO." + i + " paramter. key = " + key + ", value = " + record.get(key) + ", define = " + define);
                throw e;
            }
    
      }
    }
    
    /**
     * A missing value or the literal "null" takes the default, and an empty result binds 0; for
     * example, value "null" with default "7" binds 7.
     */
    private void bindInteger(PreparedStatement st, int paramIndex, String value, BindDefine define) throws SQLException {
        long longValue=0;
        
        if(null == value || "null".equals(value)) {
            value = define.getDefaultValue();
        }
        
        if(null != value && 0 != value.length()) {
            longValue = Long.parseLong(value);
        }
        
        // A define length of 0 skips the upper bound, and negatives are always rejected; the
        // length must be a valid index into INTEGER_LIMITS.
        int limit = BindDefine.INTEGER_LIMITS[define.getLength()];
        
        if( longValue < 0 || ( define.getLength() > 0 && longValue >= limit ) ) {
            throw new IllegalArgumentException(
                    "Illegal Parameter. paramIndex = " + paramIndex
                    + ", value = " + value
                    + ", define = " + define
                    + ", limit = " + limit);
        }
        
        st.setLong(paramIndex,longValue);
    }
    
    private void bindString(PreparedStatement st, int paramIndex, String value, BindDefine define) throws SQLException {
        String stringValue="";
        // A null or empty value takes the default, and if that is also missing or empty the empty
        // string is bound.
        if(null == value || "".equals(value)) {
            value = define.getDefaultValue();
        }
        
        if(null != value && 0 != value.length()) {
            stringValue = value;
        }
        
        // The length limit counts UTF-8 bytes, and longer text is cut down rather than rejected.
        stringValue = checkStringLength(stringValue, paramIndex, define);
        st.setString(paramIndex , stringValue);
    }
    
    /**
     * Only null takes the default. An empty value binds epoch millisecond 0; an unparsable one
     * throws IllegalArgumentException, so the record fails.
     */
    private void bindTimeStamp(PreparedStatement st, int paramIndex, String value, BindDefine define) throws SQLException {
        long timeValue = 0;
        if(null == value) {
            value = define.getDefaultValue();
        }
        
        if(null != value && 0 != value.length()) {
            try {
            	String[] parsePatterns={"yyyyMMddHHmmss","yyyy-MM-dd HH:mm:ss"};
				Date d = DateUtils.parseDate(value, parsePatterns);
				timeValue=d.getTime();
			} catch (ParseException e) {
				throw new IllegalArgumentException(e.getMessage(), e);
			}
            
        }
        
        st.setTimestamp(paramIndex , new Timestamp(timeValue));
    }
    
    private void bindPhoneNumber(PreparedStatement st, int paramIndex, String value, BindDefine define) throws SQLException {
        String rawNumberValue="";
        if(null == value) {
            value = define.getDefaultValue();
        }
        
        // If toRawNumber returns null, the original text is kept instead of failing the record.
        if(null != value && 0 != value.length()) {
            rawNumberValue = StringUtil.toRawNumber(countryCode, value);
            
            if(null == rawNumberValue) {
                if(logger.isDebugEnabled()) {
                    logger.debug("Wrong PhoneNumber Format. phoneNumber = " + value + ", countryCode = " + countryCode);
                }
                rawNumberValue = value;
            }
        }
        
        // The check is on character count, and a longer number throws, which fails the whole
        // record.
        if(rawNumberValue.length() > define.getLength()) {
            throw new IllegalArgumentException(
                    "Illegal Parameter. paramIndex = " + paramIndex
                    + ", value = " + value
                    + ", define = " + define);
        }
        
        st.setString(paramIndex, rawNumberValue);
    }
    
    private void bindIpAddress(PreparedStatement st, int paramIndex, String value, BindDefine define) throws SQLException {
        String ipAddress = "";
        if(null == value) {
            value = define.getDefaultValue();
        }
        
        if(null != value && 0 != value.length()) {
        	try {
                String incomingStatusCode = (String)this.currentRecord.get("Incoming_Status_Code");
                if ("502".equals(incomingStatusCode) && "Destination_Address".equals(define.getKey())) {
                	ipAddress = "0.0.0.0";
                } else {
                    // getByName may do a DNS lookup for a host name, and any UnknownHostException
                    // falls into the catch and yields 0.0.0.0.
                    InetAddress addr = InetAddress.getByName(value);
                    ipAddress = addr.getHostAddress();
                }
			} catch (IOException e) {
				if(logger.isDebugEnabled()) {
                    logger.debug("Failed to prcess IpAddress." , e);
                }
				ipAddress = "0.0.0.0";
			}
        }
        
        if(ipAddress.length() > define.getLength()) {
            throw new IllegalArgumentException(
                    "Illegal Parameter. paramIndex = " + paramIndex
                    + ", value = " + value
                    + ", define = " + define);
        } else {
            st.setString(paramIndex, ipAddress);
        }
    }
    
    /**
     * Called from open() on every process call, and it must set insertSql and defines.
     */
    public abstract void init() throws SQLException;
    
    /**
     * Assigned by init(); its entries must match the placeholders of insertSql in number and
     * order.
     */
    protected BindDefine[] defines;
    protected String dbName;  
    
    private static String checkStringLength(String stringValue, int paramIndex, BindDefine define) {
        try {
            // The limit is measured in UTF-8 bytes, not in characters.
            byte[] data = stringValue.getBytes("UTF-8");
            
            if(data.length <= define.getLength()) {
                return stringValue;
            } else {
                // Here data.length exceeds len, so data[len] exists; for example, limit 4 on "ab中"
                // (5 bytes) steps len from 4 back to 2 and yields "ab".
                int len = define.getLength();
                
                // step back over UTF-8 continuation bytes so a character is not cut in half
                while((data[len] & 0xC0) == 0x80) {
                    len--;
                }
                
                String trimedValue =  new String(data , 0 , len , "UTF-8");
                if(logger.isDebugEnabled()) {
                    logger.debug(
                        "Illegal Parameter. paramIndex = " + paramIndex +
                        ", value = " + stringValue +
                        ", trimedValue = " + trimedValue +
                        ", define = " + define
                        );
                }
                return trimedValue;
                
            }
        } catch(Exception e) {
            logger.warn("Failed to do utf8SubString." , e);
            // If encoding or decoding fails, the string is returned untrimmed.
            return stringValue;
        }
    }
    
}
