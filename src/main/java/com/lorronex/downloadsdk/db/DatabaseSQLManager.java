/*
 * Builds the SQL text for the single "download" table. An enum lists every column name with a
 * fixed position. getCreateSQL and getDropSQL turn those names into CREATE and DROP statements,
 * and getCreateSQL also picks each column's type. The default for download_type comes from
 * DownloadType.nomal when the statement is built.
 */
package com.lorronex.downloadsdk.db;

import com.lorronex.downloadsdk.download.DownloadType;

public class DatabaseSQLManager {

	/**
	 * Table name, column list and DDL for the download table, all static so no instance is needed.
	 */
	public static class DownloadTable {
		public static final String TABLE_NAME = "download";

		/**
		 * Each constant pairs the SQL column name with an index. The indexes run 0 to 26 in
		 * declaration order, so each equals the name's position in getAllColumns, and therefore
		 * the cursor column position when that array is used as the projection.
		 */
		public static enum Column {
			ID("_id", 0),
			DOWNLOAD_URL("download_url", 1),
			FILENAME("filename", 2),
			PATH("path", 3),
			NAME("name", 4),
			DOWNLOAD_STATE("download_state", 5),
			CREATE_TIME("create_time", 6),
			CURRENT_LENGTH("current_length", 7),
			CONTENT_LENGTH("content_length", 8),
			FILETYPE("filetype", 9),
			FILE_UID("file_uid", 10),

			COMMON_STR_1("common_str_1", 11),
			COMMON_STR_2("common_str_2", 12),
			COMMON_STR_3("common_str_3", 13),
			COMMON_STR_4("common_str_4", 14),
			COMMON_STR_5("common_str_5", 15),
			COMMON_STR_6("common_str_6", 16),
			COMMON_STR_7("common_str_7", 17),
			COMMON_STR_8("common_str_8", 18),
			COMMON_INT_1("common_int_1", 19),
			COMMON_INT_2("common_int_2", 20),
			COMMON_INT_3("common_int_3", 21),
			COMMON_INT_4("common_int_4", 22),

			DOWNLOAD_TYPE("download_type", 23),
			COMMON_INT_5("common_int_5", 24),
			COMMON_INT_6("common_int_6", 25),
			APK_SIZE("apk_size", 26);

			public final String name;
			public final int index;

			private Column(String name, int index) {
				this.name = name;
				this.index = index;
			}

			/**
			 * Returns the SQL name, so a constant can be concatenated straight into SQL text.
			 */
			public String toString() {
				return name;
			}

			/**
			 * Order follows Column.values(), which is declaration order, so each name lands at the
			 * slot given by its index field.
			 */
			public static String[] getAllColumns() {
				Column[] columns = Column.values();
				String[] columnsStrs = new String[columns.length];
				for (int i = 0; i < columnsStrs.length; i++) {
					columnsStrs[i] = columns[i].name;
				}
				return columnsStrs;
			}
		}

		public static String getCreateSQL() {
			StringBuilder sb = new StringBuilder();
			// TEXT is used for the URL, names, path, file UID, the eight string slots and
			// apk_size; INTEGER is used for the id, state, times, lengths, filetype and the six
			// int slots. _id autoincrements, and download_type takes DownloadType.nomal's code
			// when an insert omits it. IF NOT EXISTS turns a repeat call into a no-op on an
			// existing table.
			sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("( ").append(Column.ID.name)
					.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append(Column.DOWNLOAD_URL.name).append(" TEXT, ")
					.append(Column.FILENAME.name).append(" TEXT, ").append(Column.PATH.name).append(" TEXT, ")
					.append(Column.NAME.name).append(" TEXT, ").append(Column.DOWNLOAD_STATE.name).append(" INTEGER, ")
					.append(Column.CREATE_TIME.name).append(" INTEGER, ").append(Column.CURRENT_LENGTH.name).append(" INTEGER, ")
					.append(Column.CONTENT_LENGTH.name).append(" INTEGER, ").append(Column.FILETYPE.name).append(" INTEGER, ")
					.append(Column.FILE_UID.name).append(" TEXT, ")
					.append(Column.COMMON_STR_1.name).append(" TEXT, ").append(Column.COMMON_STR_2.name).append(" TEXT, ").append(Column.COMMON_STR_3.name).append(" TEXT, ").append(Column.COMMON_STR_4.name).append(" TEXT, ")
					.append(Column.COMMON_STR_5.name).append(" TEXT, ").append(Column.COMMON_STR_6.name).append(" TEXT, ").append(Column.COMMON_STR_7.name).append(" TEXT, ").append(Column.COMMON_STR_8.name).append(" TEXT, ")
					.append(Column.COMMON_INT_1.name).append(" INTEGER, ").append(Column.COMMON_INT_2.name).append(" INTEGER, ").append(Column.COMMON_INT_3.name).append(" INTEGER, ").append(Column.COMMON_INT_4.name).append(" INTEGER,")
					.append(Column.DOWNLOAD_TYPE.name).append(" INTEGER default ").append(DownloadType.nomal.typeCode).append(", ")
					.append(Column.COMMON_INT_5.name).append(" INTEGER, ").append(Column.COMMON_INT_6.name).append(" INTEGER, ")
					.append(Column.APK_SIZE.name).append(" TEXT ").append(");");
			return sb.toString();
		}

		/**
		 * IF EXISTS lets this run even when the table was never created.
		 */
		public static String getDropSQL() {
			return "DROP TABLE IF EXISTS " + TABLE_NAME;
		}

	}

}
