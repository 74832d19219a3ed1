package com.galmebex.member;

/**
 * 类说明：会员例外类别
 */
public class MemberException extends RuntimeException {
}
