package com.hp.lft.unittesting.datadriving;

import com.google.gson.Gson;
import com.hp.lft.common.Io;
import com.hp.lft.common.logging.LogFactory;
import com.hp.lft.common.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the data table from the JSON file named by LEANFT_DATASOURCE_PATH and reorders its columns
 * to match the test method's parameters. Subclasses supply the parameter names through getParams.
 */
public abstract class DataSource {

    private static Logger logger = LogFactory.getLogger(DataSource.class.getName());
    
    /**
     * Retrieves the data from the ALM
     * @return the fetched data
     * @throws DataSourceException
     */
    public List<String[]> getDataTable() throws DataSourceException {

        logger.entry("getDataTable");
        // the data source file path
        String almDataSrcPath = System.getenv("LEANFT_DATASOURCE_PATH");
        if (!isPathValid(almDataSrcPath)) {
            String message = String.format("%s%s%s", "Data error", ":::", "Data could not be found. This data source is valid only when running from ALM.");
            logger.error(message);
            throw new DataSourceException(message);
        }
        
        String jsonString = readFromFile(almDataSrcPath);
        Gson gson = new Gson();
        JsonData jsonData = gson.fromJson(jsonString, JsonData.class);
        String[][] data = jsonData.data;

        // data mapping
        String testDataFields = System.getenv("LEANFT_TEST_DATA_FIELDS");
        if (isNullOrEmpty(testDataFields)) { // if no mapping is needed
        	// The array is wrapped without copying, so the list has a fixed size and writes go
        	// through to the parsed array.
        	return data == null ? null : Arrays.asList(data);
        }
        
        // With an empty trimStr, only the surrounding whitespace is removed.
        testDataFields = trim(testDataFields, "");

        // the fields are separated by '|'; the second and third hold the test class and method names
        String[] arr = testDataFields.replace("|", "`").split("`");
        // The field list must have at least three entries, or this throws
        // ArrayIndexOutOfBoundsException; the first field is not used here.
        String className = arr[1];
        String methodName = arr[2];
        
        String[] codeInputParams = null;
        
        String[] dataParams = jsonData.parameters;
        if (dataParams != null && dataParams.length > 0) {
            // The data set's parameter count is passed so the subclass can resolve the method's
            // parameter names.
            codeInputParams = getParams(className, methodName, dataParams.length);
            validateInputParameters(className, methodName, codeInputParams, dataParams);
        }
        
        String bptRunData = System.getenv("LEANFT_BPT_RUN_DATA");
        // if the data set is for a non BPT run -> output parameters are ignored
        
        // if this run is for a BPT and output parameters are mapped -> consider them
        if (!isNullOrEmpty(bptRunData)) {
        	String[] outputParameters = jsonData.outputParameters; 
            if (outputParameters != null && outputParameters.length > 0) {
                validateOutputParameters(className, methodName, outputParameters);
            }
        }

        // Even when a mapping is requested, the result is null if the data set lists no input
        // parameters or has no rows.
        if (codeInputParams != null && data != null) {
            return applyMapping(codeInputParams, dataParams, data);
        }
        return null;
    }

    /**
     * Validate the input parameters of the code with ALM's data set
     * @param className
     * @param methodName
     * @param codeInputParams
     * @param dataParams
     * @throws DataSourceException
     */
    private static void validateInputParameters(String className, String methodName, String[] codeInputParams, String[] dataParams) throws DataSourceException {
        
        // verify that the code input parameters exist in the data set
        List<String> dataParamsList = Arrays.asList(dataParams);
        String absents = "";
        // Every missing name is collected, so one error reports them all, e.g. 'x','y'.
        for (String codeInputParam : codeInputParams) {
            if (!dataParamsList.contains(codeInputParam)) {
                absents += absents.isEmpty() ? "" : ",";
                absents += "'" + codeInputParam + "'";
            }
        }
        
        if (absents.isEmpty()) {
            return;
        }
        
        String message = String.format("Could not find data input parameter(s) mapped to parameter(s): %s in test class: '%s', test method: '%s'.", absents, className, methodName);
        logger.error(message);
        // The "[]" suffix is added to the method name given to the exception.
        throw new DataSourceException(className, methodName + "[]", message);
    }

    /**
     * Map the ALM's data set to the code's input parameters
     * @param testClassParams
     * @param dataParams
     * @param data
     * @return
     * @throws DataSourceException
     */
    private static List<String[]> applyMapping(String[] testClassParams, String[] dataParams, String[][] data) throws DataSourceException{
        
        Map<Integer, Integer> indexMap = new HashMap<Integer, Integer>();
        boolean directMapping = true;
        
        // go over the test class's input parameters (by their order) and map them to the data 'columns' (by the parameters names)
        List<String> dataParamsList = Arrays.asList(dataParams);
        // Example: test params [b, a] with data params [a, b, c] gives indexMap {0->1, 1->0}, so
        // row [1, 2, 3] becomes [2, 1].
        for (int testClassParamsIndex = 0; testClassParamsIndex < testClassParams.length; testClassParamsIndex++) {
            
            int dataParamIndex = dataParamsList.indexOf(testClassParams[testClassParamsIndex]);
            // find the data column that is named as the test method's parameter
            if (dataParamIndex < 0) { // there is no data column for the parameter
                String message = String.format("Could not find data column for parameter '%s'.", testClassParams[testClassParamsIndex]);
                logger.error(message);
                throw new DataSourceException(message);
            }
            
            // map between the code's testClassParamsIndex to the data's dataParamIndex
            indexMap.put(testClassParamsIndex, dataParamIndex);
            
            // check if there is a direct mapping (1 <-> 1 , 2 <-> 2 ...)
            if (testClassParamsIndex != dataParamIndex) {
                directMapping = false;
            }
        }
        
        // there is no need to change the order of the columns
        if (directMapping && testClassParams.length == dataParams.length) {
            // return the data as it is
            return Arrays.asList(data);
        }
        
        // create the value tables
        List<String[]> resultData = new ArrayList<String[]>();
        
        // fill the data
        for (String[] sourceRow : data) {
        	List<String> convertedRow = new ArrayList<String>();
            for (int testClassParamsIndex = 0; testClassParamsIndex < testClassParams.length; testClassParamsIndex++) {
                // Each data row must be at least as long as the highest mapped column index + 1,
                // or this throws ArrayIndexOutOfBoundsException.
                String val = sourceRow[indexMap.get(testClassParamsIndex)];
                
                // add the value to the destination column (same as the source value)
                convertedRow.add(val);
            }
            
            String[] rowArray = convertedRow.toArray(new String[convertedRow.size()]);
            
            // add the row to the result data bucket (list of rows)
            resultData.add(rowArray);
        }
        
        // return the result data table
        return resultData;
    }

    /**
     * Validate the output parameters of the code with ALM's data set
     * @param className
     * @param methodName
     * @param entityOutputParameters
     * @throws DataSourceException
     */
    private static void validateOutputParameters(String className, String methodName, String[] entityOutputParameters) throws DataSourceException{
    	// no output parameters needed?
        if (entityOutputParameters == null || entityOutputParameters.length == 0) {
            return;
        }
        
        // Every name in the entity list must be among the method's output parameter names. Extra
        // names on the method side are allowed.
        String[] classOutputParameters = Reflector.getExistingOutputParameterNames(className, methodName);
        
        List<String> classOutputParametersList = Arrays.asList(classOutputParameters);
        String absents = "";
        for (String entityOutputParameter : entityOutputParameters) {
            if (!classOutputParametersList.contains(entityOutputParameter)) {
                absents += absents.isEmpty() ? "" : ",";
                absents += "'" + entityOutputParameter + "'";
            }
        }
        
        if (absents.isEmpty()) {
            return;
        }
        
        String message = String.format("Could not find the output parameter(s) mapped to the entity output parameter(s): %s. Method: '%s'.", absents, methodName);
        throw new DataSourceException(className, methodName + "[]", message);
    }

    /**
     * Fetch the names of the test input parameters of a data set
     * @param className
     * @param methodName
     * @param numOfParams
     * @return
     */
    abstract String[] getParams(String className, String methodName, int numOfParams) throws DataSourceException;

    private static String readFromFile(String filePath) throws DataSourceException {
        logger.entry("readFromFile");
        try {
            return Io.readFromFileUtf8(filePath);
        } catch (IOException e) {
            String message = String.format("Error reading from file '%s', error message is: '%s'", filePath, e.getMessage());
            // The exception message includes the IOException's message, while the log entry
            // carries the exception itself.
            logger.error(String.format("Error reading from file '%s'", filePath), e);
            throw new DataSourceException(message, e);
        }
    }

    /**
     * Only checks that a canonical path can be resolved; it does not check that the file exists. A
     * missing file is reported when readFromFile fails.
     */
    private static boolean isPathValid(String path) {
        if (isNullOrEmpty(path)) {
            return false;
        }
        File file = new File(path);
        String fullPath;
        try {
            fullPath = file.getCanonicalPath();
        } catch (IOException e) {
            return false;
        }
        if (isNullOrEmpty(fullPath)) {
            return false;
        }
        return true;
    }

    private static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Strips whitespace, then one leading and one trailing trimStr, and repeats until nothing
     * changes.
     */
    private static String trim(String source, String trimStr) {
        String result = source.trim();
        
        if (result.startsWith(trimStr)) {
            result = result.substring(trimStr.length());
        }
        if (result.endsWith(trimStr)) {
            result = result.substring(0, result.length() - trimStr.length());            
        }
        if (!result.equals(source)) {
            result = trim(result, trimStr);
        }
        
        return result;
    }

    /**
     * Get the BPT output parameters data (if such exist)
     * @param testClass
     * @param methodName
     * @return
     * @throws DataSourceException 
     */
    public static Map<String, String> getOutputParametersData(Object testClass, String methodName) throws DataSourceException {
        return Reflector.getOutputParametersData(testClass, methodName);
    }
    
    /**
     * Save the specified data under the specified path and file name
     * @param data
     * @param folderPath
     * @param fileName
     * @return
     * @throws DataSourceException
     */
    public static String save(Map<String, Object> data, String folderPath, String fileName) throws DataSourceException {
        return DataStorage.save(data, folderPath, fileName);
    }
}
