package com.weldano.tad.sdk;

/**
 * 배너 이동 방향을 나타내기 위한 열거형 클래스
 */

@SuppressWarnings("unused")
public enum MoveDirection {
	DOWN, UP, FULL
}
