/*
 * Reads and writes small data files in three layouts chosen by an int constant: a whole file
 * holding one JSON object, or a properties file keyed by name. loadFile hands a fresh map to one
 * loader, which reads the file and returns the map filled with parsed JSONObjects. writeFile hands
 * the value to one writer. The single-object writer replaces the whole file. The keyed writers
 * load the existing properties, set one key and store them all back. It also copies a stream into
 * a file and finds the display name of a picked file.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 文件管理工具类
 * 存储文件操作类<br>
 *
 */
public class FileUtil
{
    /**
     * Tag for the Log calls made by copyFile.
     */
    private final static String TAG = "FileUtil";
    
    /**
     * loadFile and writeFile both send any value other than 1 or 2 to the FILE_WITH_KEY_AND_VALUE
     * branch.
     */
    public static final int FILE_WITH_JSON_OBJECT_ONLY = 1; //只有一个json格式对象的json文件类型
    public static final int FILE_WITH_KEY_AND_JSON_OBJECT = 2; //有多个键，对应json格式对象的json文件类型
    public static final int FILE_WITH_KEY_AND_VALUE = 3; //有多个键，对应字符串值的json文件类型
    /**
     * 加载文件方法
     * @param isLoadAnyway
     * @param fileType 文件类型
     * @param file
     */
    public static Map <String, JSONObject> loadFile(boolean isLoadAnyway, int fileType, String file)
    {
    	// The map is always new and empty, so each loader's isEmpty() test is true and the file is
    	// read whatever isLoadAnyway says.
    	Map <String, JSONObject> fileMap = new HashMap <String, JSONObject>();
    	switch(fileType)
        {
            case FILE_WITH_JSON_OBJECT_ONLY:
                return loadFile_Json_only(isLoadAnyway, fileMap, file);
            case FILE_WITH_KEY_AND_JSON_OBJECT:
                return loadFile_key_Json(isLoadAnyway, fileMap, file);
            default: //FILE_WITH_KEY_AND_VALUE:
                return loadFile_key_value(isLoadAnyway, fileMap, file);
        }
    }

    /**
     * 加载只有一个JSON格式对象的文件
     * @param isLoadAnyway
     * @param fileMap
     * @return
     */
    private static Map <String, JSONObject> loadFile_Json_only(boolean isLoadAnyway, Map <String, JSONObject> fileMap, String file)
    {
        BufferedReader bufReader = null;
        try 
        {
            // With a map passed in that already has entries and isLoadAnyway false, the map is
            // returned untouched without reading the file.
            if (fileMap.isEmpty() || isLoadAnyway)
            {
                fileMap.clear();
                File dataFile = new File(file);
                // A missing file is not an error; the caller gets an empty map.
                if(dataFile.exists() == false)
                    return fileMap;
                bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                StringBuffer stringBuffer = new StringBuffer();

                String str = new String();
                // readLine drops line terminators, so the lines are joined with nothing between
                // them before parsing.
                while ((str = bufReader.readLine()) != null) {
                    stringBuffer.append(str);
                }

                JSONObject strJsons = new JSONObject(stringBuffer.toString());
                // The single entry is keyed by the same path string that was passed in, so the
                // caller must look it up with that string.
                fileMap.put(file, strJsons);
            }
        }
        catch (Exception e)
        {
            // Malformed JSON or a read error is only printed, and the map comes back empty because
            // the put comes after the parse.
            System.out.println("loadFile_Json_only(): " + e);
        }
        finally
        {
            if(bufReader != null)
            {
                try
                {
                    bufReader.close();
                }
                catch (IOException e)
                {
                    System.out.println("loadFile_Json_only(): " + e);
                }
            }
        }

        return fileMap;
    }

    /**
     * 加载有多个键，对应json格式对象的json文件类型
     * @param isLoadAnyway
     * @param fileMap
     * @return
     */
    private static Map <String, JSONObject> loadFile_key_Json(boolean isLoadAnyway, Map <String, JSONObject> fileMap, String file)
    {
        try
        {
            if (fileMap.isEmpty() || isLoadAnyway)
            {
                fileMap.clear();
                File dataFile = new File(file);
                if(dataFile.exists() == false)
                    return fileMap;
                // Properties.load reads the file as key=value lines, and each value must be JSON
                // object text.
                Properties p=new Properties();
                InputStreamReader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
                try
                {
                    p.load(in);
                }
                finally
                {
                    // The reader is closed even when load throws, before the outer handler prints
                    // the error.
                    in.close();
                }
                Enumeration enu=p.propertyNames();
                while(enu.hasMoreElements())
                {
                    String key=(String)enu.nextElement();
                    // A value that is not a JSON object throws and ends the loop, so the map keeps
                    // only the entries put before it, and Properties gives no fixed key order.
                    JSONObject strJsons = new JSONObject(p.getProperty(key));
                    fileMap.put(key, strJsons);
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("loadFile_key_Json(): " + e);
        }

        return fileMap;
    }

    /**
     * 加载有多个键，对应字符串值的json文件类型
     * @param isLoadAnyway
     * @param fileMap
     * @return
     */
    private static Map <String, JSONObject> loadFile_key_value(boolean isLoadAnyway, Map <String, JSONObject> fileMap, String file)
    {
        try
        {
            if (fileMap.isEmpty() || isLoadAnyway)
            {
                fileMap.clear();
                File dataFile = new File(file);
                if(dataFile.exists() == false)
                    return fileMap;
                Properties p=new Properties();
                InputStreamReader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
                try
                {
                    p.load(in);
                }
                finally
                {
                    in.close();
                }
                Enumeration enu=p.propertyNames();
                while(enu.hasMoreElements())
                {
                    String key=(String)enu.nextElement();
                    // Values in this layout are parsed as JSON objects too, so the same rule as in
                    // loadFile_key_Json applies: one unparsable value stops the loading.
                    JSONObject strJsons = new JSONObject(p.getProperty(key));
                    fileMap.put(key, strJsons);
                    System.out.println("loadFile(): " + key + ": " + p.getProperty(key));
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("loadFile_key_value(): " + e);
        }

        return fileMap;
    }

    /**
     * 存储文件
     * @param file
     * @param fileTpye
     * @param fileKeyName
     * @param fileValue
     */
    public static void writeFile(String file, int fileTpye, String fileKeyName, Object fileValue)
    {
        // fileKeyName is ignored for FILE_WITH_JSON_OBJECT_ONLY, where the whole file is the
        // value.
        switch(fileTpye)
        {
            case FILE_WITH_JSON_OBJECT_ONLY:
                writeFile_json_only(file, fileValue);
                break;
            case FILE_WITH_KEY_AND_JSON_OBJECT:
                writeFile_key_json(file, fileKeyName, fileValue);
                break;
            default: //FILE_WITH_KEY_AND_VALUE:
                writeFile_key_value(file, fileKeyName, fileValue);
        }
    }

    /**
     * 存储只有一个JSON格式对象的文件
     * @param file
     * @param fileValue
     */
    private static void writeFile_json_only(String file, Object fileValue)
    {
        OutputStreamWriter out = null;
        try
        {                            
            // Opening without append truncates the file, so the text written replaces everything
            // that was there.
            out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            // fileValue must be a String; any other type throws ClassCastException, which the
            // IOException handler does not catch, so it reaches the caller.
            out.write((String)fileValue);
            out.flush();       
            out.close();
        }
        catch(IOException e)
        {           
            System.out.println("writeFile_json_only(): " + e);
        }
        finally
        {
            // After the close above succeeded, this second close has no effect. It matters when
            // write or flush threw before reaching it.
            if(out != null)
            {
                try
                {
                    out.close();
                }
                catch(IOException e)
                {
                    System.out.println("writeFile_json_only(): " + e);
                }
            }
        }
    }

    /**
     * 存储有多个键，对应json格式对象的json文件类型
     * @param file
     * @param fileKeyName
     * @param fileValue
     */
    private static void writeFile_key_json(String file, String fileKeyName, Object fileValue)
    {
        Properties p=new Properties();
        InputStreamReader in = null;
        OutputStreamWriter out = null;
        try
        {
            // Existing entries are loaded before the output stream is opened, because opening a
            // FileOutputStream truncates the file. Swapping the order would lose them. A file that
            // doesn't exist yet has none, and is created below.
            if (new File(file).exists())
            {
                in = new InputStreamReader(new FileInputStream(file), "UTF-8");
                p.load(in);
            }
            
            out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");

            // toString() lets any object be stored. A JSONObject becomes its JSON text, which
            // loadFile_key_Json parses back.
            p.setProperty(fileKeyName, fileValue.toString());
            // store writes the key name as a comment line and a timestamp comment, then every
            // property, including all the keys loaded earlier.
            p.store(out, fileKeyName);
            out.flush();
        }
        catch(IOException e)
        {
            System.out.println("writeFile_key_json(): " + e);
        }
        finally
        {
            try
            {
                // The input reader stays open until here, after the output has been written to the
                // same path.
                if(in != null)
                	in.close();
                if(out != null)
                	out.close();
            }
            catch(IOException e)
            {           
                System.out.println("writeFile_key_json(): " + e);
            }
        }
    }

    /**
     * 存储有多个键，对应字符串值的json文件类型
     * @param file
     * @param fileKeyName
     * @param fileValue
     */
    private static void writeFile_key_value(String file, String fileKeyName, Object fileValue)
    {
        Properties p=new Properties();
        InputStreamReader in = null;
        OutputStreamWriter out = null;
        try
        {
            if (new File(file).exists())
            {
                in = new InputStreamReader(new FileInputStream(file), "UTF-8");
                p.load(in);
            }
            
            // The existing entries were loaded above, so setting the key before opening the output
            // changes only that key. fileValue must be a String.
            p.setProperty(fileKeyName, (String)fileValue);
            // Truncation happens only now, after the old contents are already held in p.
            out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            p.store(out, fileKeyName);
            out.flush();
        }
        catch(IOException e)
        {
            System.out.println("writeFile_key_value(): " + e);
        }
        finally
        {
            try
            {
            	if(in != null)
                	in.close();
                if(out != null)
                	out.close();
            }
            catch(IOException e)
            {           
                System.out.println("writeFile_key_value(): " + e);
            }
        }
    }
    /**
     * 复制文件
     * @param to
     * @param from
     */
    public static void copyFile(String to, InputStream from)
    {
		// The destination path comes first, and an existing destination is overwritten. The input
		// is read to its end and closed, so the caller must not reuse it.
		FileOutputStream fOut = null;
		try
		{
			// An existing destination is truncated. Its parent directory is not created here, so a
			// missing directory fails and is only logged.
			fOut = new FileOutputStream(to);
			/**
			 * Transfer bytes from in to out
			 */
			byte[] buf = new byte[1444];
			int len;
			// read returns -1 only at the end of the stream and may fill less than the buffer, so
			// only len bytes are written on each pass.
			while ((len = from.read(buf)) != -1)
			{
				fOut.write(buf, 0, len);
			}
			// Both streams are also closed in finally; closing them a second time after a normal
			// run has no effect.
			from.close();
			fOut.close();
		}
		catch (Exception e)
		{
			// Any failure is only logged; the caller gets no signal and may be left with a partly
			// written destination.
			Log.e(TAG, "" + e.getMessage());
		}
		finally
		{
			try
			{
				if(fOut != null)
					fOut.close();
			}
			catch (IOException e)
			{
				Log.e(TAG, "" + e.getMessage());
			}
			try
			{
				if(from != null)
					from.close();
			}
			catch (IOException e)
			{
				Log.e(TAG, "" + e.getMessage());
			}
		}
    }

    /**
     * The name a picked file goes by: a content URI's display name, else the path itself.
     */
    public static String fileName(Context context, String path)
    {
        // Only strings starting with "content:" are looked up through the ContentResolver; any
        // other path skips the query.
        Cursor cursor = path.startsWith("content:") ? context.getContentResolver().query(Uri.parse(path), new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null) : null;
        try
        {
            // Falls back to the path when the query returned null, found no row, or had a null
            // name, so "/sdcard/a.txt" comes back unchanged.
            return cursor != null && cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : path;
        }
        finally
        {
            // The cursor is closed only after the return value has been read from it.
            if (cursor != null) cursor.close();
        }
    }
}
