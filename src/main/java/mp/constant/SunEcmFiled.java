/*
 * Groups the key strings as public static final String literals in a final class. Java inlines
 * such constants into the classes that use them at compile time, so changing a value takes effect
 * only after every using class is recompiled.
 */
package mp.constant;

/**
 * 内容：ECM平台字段，名称和附件生成的xml，树生成json字段对照
 */
public final class SunEcmFiled {
	// 交易日期、交易流水号
	public final static String CREATE_DATE = "BUSI_START_DATE";
	/**
	 * The constant name and its value differ here and in the line above: TXN_NO holds
	 * BUSI_SERIAL_NO and CREATE_DATE holds BUSI_START_DATE. Match serialized data by the value,
	 * not the name.
	 */
	public final static String TXN_NO = "BUSI_SERIAL_NO";
	
	//树json
	public final static String TREE_JSON = "TREE_JSON";
	// 原交易流水号、日期、批次版本
	public final static String ORG_TXN_NO = "ORG_SERIAL_NO";
	public final static String ORG_CREATE_DATE = "ORG_CREATE_DATE";
	public final static String ORG_BATCH_VERSION = "ORG_BATCH_VERSION";
	
	public final static String REFERENCE_FILE = "REFERENCE_FILE";
	public final static String FILE_NAME = "FILENAME";
	public final static String FILE_TYPE = "FILETYPE";
	public final static String NODE_SEQ = "NODESEQ";
	public final static String IMAGE_SEQ = "IMAGESEQ";
	public final static String UP_LOADED = "UPLOADED";
	/**
	 * The constant is named FILE_SAVE_NAME but holds the key ORG_FILENAME.
	 */
	public final static String FILE_SAVE_NAME = "ORG_FILENAME";
	
	public final static String DOC_ID = "DOCID";
	public final static String OPER_TYPE = "OPERTYPE";
	
	public final static String REAR_TYPE = "REARTYPE";
	public final static String MD5 = "MD5";
	public final static String NOTE_STREAM = "NOTESTREAM";
	public final static String CHECK_FILE = "CHECKFILE";
	public final static String BUSIATTRIBUTE = "BUSIATTRIBUTE";
	
	//  识别结果
	public final static String  ORG_FILE_NO =  "ORG_FILE_NO";
	public final static String  ORG_TEMPLATE_CODE =  "ORG_TEMPLATE_CODE";
	public final static String  PIECE_CODE =  "PIECE_CODE";
    public final static String  PIECE_NAME =  "PIECE_NAME";
    public final static String  FIELD_CODE =  "FIELD_CODE";
	public final static String  FIELD_NAME =  "FIELD_NAME";
	
}
