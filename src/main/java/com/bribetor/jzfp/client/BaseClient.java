package com.bribetor.jzfp.client;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 接口客户端基类：应答 JSON 由 objectMapper 读成 Map
 */
public class BaseClient {
	protected static ObjectMapper objectMapper = new ObjectMapper();
}
