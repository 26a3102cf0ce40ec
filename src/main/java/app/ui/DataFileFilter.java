package app.ui;

import java.io.File;

/**
 * Accepts a file only when the decoder reports it can decode it with the given data and options.
 */
class DataFileFilter<DataType> implements FileStore.FileMatcher {
  private final LoadOptions options;
  private final FileDecoder<DataType> decoder;
  private final DataType data;

  DataFileFilter(FileDecoder<DataType> decoder, DataType data, LoadOptions options) {
    this.decoder = decoder;
    this.data = data;
    this.options = options;
  }

  @Override
  public boolean accept(File pathname) {
    return decoder.decode(data, pathname, options);
  }
}
