/*
 * Static helpers for the keypad, date text and small per-user files. The keypad methods label ten
 * JButtons with digits, either shuffled or in fixed order, and getButtonNumber reads a digit back
 * from a button. The language and card-slot choices are each stored as one line in a file under
 * the .edevletconf folder of the home directory; saving overwrites the file, and the matching
 * getter falls back to tr or null. Both resource bundles call getLanguage on first load,
 * fileChooserForLang copies bundle texts into Swing's file chooser defaults, and saveErrorLog
 * appends to a log file.
 */
package tr.gov.eldetec.esignui.support;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.UIManager;

import tr.gov.eldetec.esignui.exception.InvalidClassTypeException;
import tr.gov.eldetec.esignui.props.ScreenProperties;

public class Utils {
    
    /**
     * The button text must be an integer label. Any other text throws NumberFormatException to the
     * caller.
     */
    public static int getButtonNumber(JButton btn){
        return Integer.parseInt(btn.getText());
    }
    
    /**
     * Puts the digits 0-9 on the given buttons in random order
     * @param list buttons to be labelled, at least 10
     */
    public static void randomizePositions(ArrayList<JButton> list) throws ClassCastException{
        
        // Pool of digits still to place; each step removes the digit it assigns, so no digit
        // repeats.
        ArrayList<Integer> numbers = new ArrayList<Integer>();
        numbers.add(0);
        numbers.add(1);
        numbers.add(2);
        numbers.add(3);
        numbers.add(4);
        numbers.add(5);
        numbers.add(6);
        numbers.add(7);
        numbers.add(8);
        numbers.add(9);
        
        Random rand = new Random();
        // Walks buttons 9 down to 1; at step i the pool holds i+1 digits, so nextInt(i + 1) picks
        // any remaining digit with equal chance.
        for(int i = 9 ; i > 0 ; i--){
            int randNumber = rand.nextInt(i + 1);
            
            // Example: at i = 9 a draw of 3 gives button 9 the label 3, and the pool becomes
            // 0,1,2,4,5,6,7,8,9 for the next draw.
            list.get(i).setText("" +numbers.get(randNumber));
            
            numbers.remove(randNumber);
        }
        
        // After nine removals exactly one digit is left, and it goes to button 0.
        list.get(0).setText("" + numbers.get(0));
        
    }
    
    /**
     * Fixed keypad order: buttons 0 to 8 get 1 to 9 and button 9 gets 0; with fewer than ten
     * buttons, get throws IndexOutOfBoundsException.
     */
    public static void setComponentPositions(ArrayList<JButton> list) throws InvalidClassTypeException{
        
        for (int i = 1; i < 10; i++) {
            list.get(i - 1).setText(""+i);
        }
        list.get(9).setText("0");
    
    }
    
    /**
     * Formats the date as
     * <code>dd.MM.yyyy</code>
     * @param date Date object to be formatted
     * @return Formatted date
     */
    public static String formatDate(Date date){
        // A new SimpleDateFormat on each call keeps callers from sharing one formatter that is not
        // thread-safe; it uses the JVM default time zone, unlike formatTime.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        return format.format(date);
    }

    /**
     * Formats the given date object in the Europe/Moscow time zone
     * @param date Date object
     * @param timeformat format pattern for displaying date
     * @return Formatted date representation
     */
    public static String formatTime(Date date, String timeformat){
        SimpleDateFormat format = new SimpleDateFormat(timeformat);
        TimeZone timezone = TimeZone.getTimeZone("Europe/Moscow");
        format.setTimeZone(timezone);
        return format.format(date);
    }

    /**
     * Gets current date
     * @return formatted string version of current date
     * @see Utils#formatDate(java.util.Date)
     */
    public static String getCurrentDate(){
        // Uses the JVM default zone, so near midnight its date can differ from the one
        // getCurrentTime prints in its fixed zone.
        return formatDate(new Date(System.currentTimeMillis()));
    }

    /**
     * Gets current date and time as <code>dd.MM.yyyy hh:mm</code>
     * @return formatted string version of current date and time
     * @see Utils#getCurrentDate()
     */
    public static String getCurrentTime(){
        // hh is the 12-hour clock field, so 14:05 prints as 02:05.
        return formatTime(new Date(System.currentTimeMillis()), "dd.MM.yyyy hh:mm");
    }
    
    
    /**
     * Saves selected language to file to be used for next
     * runs of the eimza
     * @param lan selected language
     */
    public static void saveLanguage(String lan){
        BufferedWriter bw = null;
        try{
            // mkdir creates only this last folder; if it fails, FileWriter below throws an
            // IOException that the empty catch absorbs.
            String dir = System.getProperty("user.home") + File.separator + ".edevletconf";
            File dirFile = new File(dir);
            if(!dirFile.exists()){
                dirFile.mkdir();
            }
            String path = System.getProperty("user.home") + File.separator + ".edevletconf" + File.separator  + "eimza.lan";
            // FileWriter without append truncates the file, so it holds only the latest choice; no
            // newline is written, and getLanguage reads the value back with readLine.
            bw = new BufferedWriter(new FileWriter(path));
            
            bw.write(lan);
            
        }catch(IOException e){
            
        }finally{
            // Closing in finally flushes the buffered text; an IOException here is ignored, so
            // callers get no sign that the choice was not saved.
            try{
                if(bw != null){
                    bw.close();
                }
            }catch(IOException e){
                
            }
        }
    
    }
    
    /**
     * Reads the first line of eimza.lan; ErrorMessages and ScreenProperties call this on first
     * load to choose the locale.
     */
    public static String getLanguage(){
        
        BufferedReader br = null;
        try{
            String path = System.getProperty("user.home") + File.separator + ".edevletconf" + File.separator  + "eimza.lan";
            br = new BufferedReader(new FileReader(path));
            // An empty file gives null from readLine, and the bundle loaders treat null as no
            // choice.
            return br.readLine();
        }catch(FileNotFoundException e){
            // No saved file means tr, so the bundle loaders keep the current LOCALE.
            return "tr";
        }catch(IOException e){
            return "tr";
        }finally{
            try{
                if(br != null){
                    br.close();
                }
            }catch(IOException e){
                
            }
        }
    
    }
    
    
    /**
     * Same write path as saveLanguage, but into eimza.conf; the slot text replaces any earlier
     * value.
     */
    public static void saveCardSelection(String slot){
        BufferedWriter bw = null;
        try{
            String dir = System.getProperty("user.home") + File.separator + ".edevletconf";
            File dirFile = new File(dir);
            if(!dirFile.exists()){
                dirFile.mkdir();
            }
            String path = System.getProperty("user.home") + File.separator + ".edevletconf" + File.separator  + "eimza.conf";
            bw = new BufferedWriter(new FileWriter(path));
            
            bw.write(slot);
            
        }catch(IOException e){
            
        }finally{
            
            try{
                if(bw != null){
                    bw.close();
                }
            }catch(IOException e){
                
            }
            
        }
    
    }
    
    /**
     * Returns the first line of eimza.conf, or null when the file is missing, empty or unreadable,
     * so callers must handle a missing saved slot.
     */
    public static String getCardSelection(){
        BufferedReader br = null;
        try{
            String path = System.getProperty("user.home") + File.separator + ".edevletconf" + File.separator  + "eimza.conf";
            br = new BufferedReader(new FileReader(path));
            return br.readLine();
        }catch(FileNotFoundException e){
            return null;
        }catch(IOException e){
            return null;
        }finally{
            
            try{
                if(br != null){
                    br.close();
                }
            }catch(IOException e){
                
            }
            
        }
    
    }
    
    
    /**
     * Values are copied once, so call this after the locale is settled; only file choosers created
     * afterwards pick them up, and a missing key stops the remaining puts.
     */
    public static void fileChooserForLang(){
        UIManager.put("FileChooser.saveDialogTitleText", ScreenProperties.getValue("saveDialogTitleText"));
        UIManager.put("FileChooser.lookInLabelText", ScreenProperties.getValue("lookInLabelText"));
        UIManager.put("FileChooser.filesOfTypeLabelText", ScreenProperties.getValue("filesOfTypeLabelText"));
        UIManager.put("FileChooser.upFolderToolTipText", ScreenProperties.getValue("upFolderToolTipText"));
        
        UIManager.put("FileChooser.fileNameLabelText", ScreenProperties.getValue("fileNameLabelText"));
        UIManager.put("FileChooser.homeFolderToolTipText", ScreenProperties.getValue("homeFolderToolTipText"));
        UIManager.put("FileChooser.newFolderToolTipText", ScreenProperties.getValue("newFolderToolTipText"));
        UIManager.put("FileChooser.listViewButtonToolTipText", ScreenProperties.getValue("listViewButtonToolTipText"));
        UIManager.put("FileChooser.detailsViewButtonToolTipText", ScreenProperties.getValue("detailsViewButtonToolTipText"));
        
        UIManager.put("FileChooser.saveButtonText", ScreenProperties.getValue("saveButtonText"));
        // Tooltips reuse the matching button texts, so one bundle key sets both.
        UIManager.put("FileChooser.saveButtonToolTipText", ScreenProperties.getValue("saveButtonText"));
        
        UIManager.put("FileChooser.cancelButtonText", ScreenProperties.getValue("cancelButtonText"));
        UIManager.put("FileChooser.cancelButtonToolTipText", ScreenProperties.getValue("cancelButtonText"));
        
        UIManager.put("FileChooser.acceptAllFileFilterText", ScreenProperties.getValue("acceptAllFileFilterText"));
        
        UIManager.put("FileChooser.helpButtonText", ScreenProperties.getValue("helpButtonText"));
        UIManager.put("FileChooser.helpButtonToolTipText", ScreenProperties.getValue("helpButtonText"));
        
        UIManager.put("FileChooser.fileNameHeaderText", ScreenProperties.getValue("fileNameHeaderText"));
        UIManager.put("FileChooser.fileSizeHeaderText", ScreenProperties.getValue("fileSizeHeaderText"));
        UIManager.put("FileChooser.fileTypeHeaderText", ScreenProperties.getValue("fileTypeHeaderText"));
        UIManager.put("FileChooser.fileDateHeaderText", ScreenProperties.getValue("fileDateHeaderText"));
        UIManager.put("FileChooser.fileAttrHeaderText", ScreenProperties.getValue("fileAttrHeaderText"));
        
        UIManager.put("FileChooser.newFolderErrorText", ScreenProperties.getValue("newFolderToolTipText"));
        UIManager.put("FileChooser.renameErrorFileExists.textAndMnemonic", ScreenProperties.getValue("textAndMnemonic"));
    }
    
    /**
     * Appends to e_devlet_eimza.log in the home directory and creates it if absent; no separator
     * is added, so the caller supplies line breaks between entries.
     */
    public static void saveErrorLog(String log){
        
        BufferedWriter bw = null;
        FileWriter fw = null;
        try{
            String path = System.getProperty("user.home") + File.separator  + "e_devlet_eimza.log";
            fw = new FileWriter(path,true);
            bw = new BufferedWriter(fw);
            bw.write(log);
            
        }catch(IOException e){
            e.printStackTrace();
        }finally{
            
            try{
                if(bw != null){
                    bw.close();
                }
                if(fw != null){
                    fw.close();
                }
            }catch(IOException e){
                e.printStackTrace();
            }
            
        }
    
    }
    
}
