package cn.com.talrolor.task.parser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.time.FastDateFormat;
import org.apache.log4j.Logger;

/**
 * Appends lines to destDir/prefix+time+suffix, where time is the current time in DATE_FORMAT. A
 * change in the formatted time starts a new file, so "yyyyMMddHHmm" gives one file per minute.
 * Both write methods are synchronized over the shared writer state.
 */
public class FileIntervalWriter {
	protected static final Logger log = Logger.getLogger(FileIntervalWriter.class);
	
	private String destDir = null;
	
	private FastDateFormat  DATE_FORMAT = null;
	
	private BufferedWriter writer;

	private String datePostfix;

	private File file = null;
	
    private String prefix = "";
    private String suffix = "";
    
    
	/**
	 * Defaults are ~/fail_file, prefix "tmp_" and suffix ".txt"; the directory is created here.
	 */
	public FileIntervalWriter() {
		DATE_FORMAT = FastDateFormat.getInstance("yyyyMMddHHmm");
		
		destDir = System.getProperty("user.home") + File.separator + "fail_file";

		File path = new File(destDir);
		if (!path.exists()) {
			path.mkdirs();
		}
		
		this.prefix = "tmp_";
        this.suffix = ".txt";
	}
	public FileIntervalWriter(String dir, String prefix, String suffix, String format) {		
		DATE_FORMAT =FastDateFormat.getInstance(format);
		destDir=dir;
		this.prefix = prefix;
		this.suffix= suffix;
	}
	/**
	 * The suffix is "_" plus the local host name. If that lookup fails, the suffix stays "".
	 */
	public FileIntervalWriter(String dir, String prefix) {		
		DATE_FORMAT =FastDateFormat.getInstance("yyyyMMddHHmm");
		destDir=dir;
		this.prefix = prefix;
	
		try {
			InetAddress addr=InetAddress.getLocalHost();
			this.suffix="_"+addr.getHostName();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
	public synchronized void writeRecord(String s) {
		init();

		process(s);		
	}
	
	public synchronized void writeRecord(Map<String,String> map) {
		init();
		
		process(map);
	}

	/**
	 * Within the same period the file is reopened only if it was deleted meanwhile; a new period
	 * closes the old file and opens the next. Files open in append mode, so a restart within a
	 * period continues the same file. Open failures are logged, not thrown: no writer is left open,
	 * the record is not written, and the next record tries to open the file again.
	 */
	private void init() {
		Date date = new Date();
		String datefix = DATE_FORMAT.format(date);

		String filename;
		
		if (file != null && datePostfix != null && writer != null) {
			if (datefix.equals(datePostfix)) {
				filename = destDir + File.separator + prefix + datePostfix + suffix;
				if(!file.getParentFile().exists()){
					file.getParentFile().mkdirs();
				}
				if (!file.exists()) {
					close();
					try {
						file = new File(filename);
						writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true),"UTF-8"));
						log.debug("New File " + filename);
					} catch (IOException e) {
						log.error("New File Error : " + filename);
						e.printStackTrace();
						return ;
					} 
				}
				
			} else {
				close();

				this.datePostfix = datefix;
				filename = destDir + File.separator + prefix + datefix + suffix;

				log.debug("New Next File : " + filename);

				file = new File(filename);
				if(!file.getParentFile().exists()){
					file.getParentFile().mkdirs();
				}
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				try {
					writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true),"UTF-8"));
				} catch (IOException e) {
					log.error("New File Error : " + filename);
					e.printStackTrace();
					return ;
				} 
			}
		} else {
			close();

			this.datePostfix = datefix;
			filename = destDir + File.separator + prefix + datefix + suffix;
			
			log.debug("New Next File : " + filename);
			file = new File(filename);
			
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			try {
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true),"UTF-8"));
			} catch (IOException e) {
				log.error("New File Error : " + filename);
				e.printStackTrace();
				return ;
			} 
		}
	}
	
	/**
	 * Writes one line of tab-separated KEY=value pairs. Keys are uppercased, null values are
	 * written as empty, and the order follows map iteration. A null map, or no open file, writes
	 * nothing. Each record is flushed.
	 */
	private void process(Map<String,String> map) {
		StringBuffer buffer = new StringBuffer();
		
		String value;
		if (map != null && writer != null) {
			Iterator<String> it=map.keySet().iterator();
			int n=0;
			while(it.hasNext()){
				String key = it.next();
				value = map.get(key);
				value = value == null ? "" : value;

				if (n++ > 0) {
					buffer.append("\t");
				}

				buffer.append(key.toUpperCase()).append("=").append(value);
			}

			
			buffer.append("\n");
			
			try {
				writer.write(buffer.toString());
				writer.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A null string, or no open file, writes nothing.
	 */
	private void process(String s) {
		StringBuffer buffer = new StringBuffer();
		
		if (s != null && writer != null) {
			buffer.append(s);

			buffer.append("\n");
			
			try {
				writer.write(buffer.toString());
				writer.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void close() {
		try {
			if (writer != null) {
				writer.close();
				writer = null;
			}
			log.debug("writer is closed.");
		} catch (Exception e) {
			log.warn("Failed to closed writer", e);
		}
	}

	public String getDestDir() {
		return destDir;
	}

	/**
	 * The open file keeps its old path; the new directory is used from the next file opened.
	 */
	public void setDestDir(String destDir) {
		this.destDir = destDir;
		
		File path = new File(destDir);
		if (!path.exists()) {
			path.mkdirs();
		}
	}
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
