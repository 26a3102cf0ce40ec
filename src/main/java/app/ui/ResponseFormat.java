package app.ui;

public class ResponseFormat {

  public static final ResponseFormat JSON = new ResponseFormat(1,
          "application/json");

  public static final ResponseFormat XML = new ResponseFormat(2,
          "application/xml");

  /** Neither JSON nor XML; the error envelope is then written as JSON. */
  public static final ResponseFormat DEFAULT = new ResponseFormat();

  /**
   * These defaults survive only through the private no-arg constructor, which DEFAULT uses. JSON
   * and XML set both fields.
   */
  private int code = -1;

  private String mimeType = "";

  private ResponseFormat() {}
  private ResponseFormat(int code, String mimeType) {
      this.code = code;
      this.mimeType = mimeType;
  }

  public int getCode() {
      return code;
  }
}
