package com.github.melbetro.qiqiframework.dddcommon.domain.busivalid;

/**
 * Imported by EnableQiQiDDDCommon as a bean; the property checks of entities and value objects run
 * in VoAspectjAop.
 */
public class DddValidationManager {
}
