package com.zalriria.common.bean;

import java.io.Serializable;

/**
 * 抽奖: the lottery shown beside a guess question of the play-game screen.
 */
public class Lottery implements Serializable {
}
