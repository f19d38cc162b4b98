// Callback through which the Scout host app's service answers a ServiceConnector request.
package com.pridanex.scout.service;

interface ServiceResponse {
    void onSuccess(String response);
    void onFailure(String response);
    void getbooleanOnCBS(boolean value);
    void getParcelData(in ParcelFileDescriptor parcelFileDescriptor);
    void onbyteData(in byte[] bytes);
}
