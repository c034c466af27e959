/*
 * Subclasses the account client's org sync service, adding nothing of its own.
 */
package com.nd.sdp.uc.service;

@Deprecated
public class OrgSyncService extends com.nd.smartcan.accountclient.extend.OrgSyncService{

}
