CREATE TABLE t_order (id BIGINT PRIMARY KEY, name VARCHAR(64), quantity INT);
