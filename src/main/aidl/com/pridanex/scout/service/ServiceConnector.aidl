// Interface of the Scout host app's service com.pridanex.scout.service.CommonService.
package com.pridanex.scout.service;

import com.pridanex.scout.service.ServiceResponse;

interface ServiceConnector {
    void getServiceResponse(String request, ServiceResponse response);
}
