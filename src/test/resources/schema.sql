CREATE TABLE t_order (order_id BIGINT PRIMARY KEY, name VARCHAR(64), quantity INT);
CREATE TABLE t_product (id BIGINT PRIMARY KEY, name VARCHAR(64));
